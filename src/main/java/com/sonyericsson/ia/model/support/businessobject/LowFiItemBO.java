package com.sonyericsson.ia.model.support.businessobject;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * Concrete representation of the LowFi items.
 * This hold data for a single post.
 */
public class LowFiItemBO implements ILowFiItemBO {
    /** The serial version UID. */
    private static final long serialVersionUID = -5910405356185838529L;

    /** The description of the object (Title). */
    private String mTitle;

    /** The guid of this object. */
    private String mId;

    /** If this post is only for online viewing. */
    private boolean mIsOnline = false;

    /** The URL applied to the LowFis. */
    private String mURL;

    /** Flag used for checking if all content is downloaded onto the device. */
    private boolean mIsDownloadedAllContent = false;

    /** List of LowFis Steps. */
    private final List<ILowFiStepItemBO> mStepList;

    /**
     * The basic constructor with object initialization.
     */
    public LowFiItemBO() {
        mStepList = new ArrayList<ILowFiStepItemBO>();
    }

    /**
     * Constructor initializing the object from Cursor content.
     * @param object Database Cursor content copied in a post object and related substeps.
     */
    public LowFiItemBO(final Cursor object) {
        // The cursor must already sit on the item's own row. Its fields are read here, and then
        // each following row becomes one step.
        this.mId = object.getString(object.getColumnIndex("guid"));
        this.mTitle = object.getString(object.getColumnIndex("description"));
        this.mURL = object.getString(object.getColumnIndex("imageUrl"));
        // Boolean.valueOf is true only for "true" in any case. Null or any other text gives false.
        this.mIsOnline = Boolean.valueOf(object.getString(object.getColumnIndex("isOnline")));
        this.mIsDownloadedAllContent =
                Boolean.valueOf(object.getString(object.getColumnIndex("isResDownloaded")));
        this.mStepList = new ArrayList<ILowFiStepItemBO>();

        // Consumes the cursor to the end and leaves it past the last row.
        while (object.moveToNext()) {
            this.mStepList.add(new LowFiStepItemBO(object));
        }
    }

    /** {@inheritDoc} */
    @Override
    public void addStep(final ILowFiStepItemBO lowFiSteps) {
        this.mStepList.add(lowFiSteps);
    }

    /**
     * Two items are equal if id, title, URL, online flag and all steps are equal.
     * @param object
     * @return flag true or false
     */
    @Override
    public boolean equals(final Object object) {
        // Download state is not compared. Step lists must match element by element, in order.
        boolean isEquals = false;

        if (this == object) {
            isEquals = true;
        } else {
            if (object == null) {
                isEquals = false;
            } else {
                // If both objects are of the same class
                if (getClass() != object.getClass()) {
                    isEquals = false;
                } else {
                    final LowFiItemBO other = (LowFiItemBO) object;
                    if (mId == null) {
                        if (other.mId != null) {
                            return false;
                        }
                    } else if (!mId.equals(other.mId)) {
                        return false;
                    }
                    if (mTitle == null) {
                        if (other.mTitle != null) {
                            return false;
                        }
                    } else if (!mTitle.equals(other.mTitle)) {
                        return false;
                    }
                    if (mURL == null) {
                        if (other.mURL != null) {
                            return false;
                        }
                    } else if (!mURL.equals(other.mURL)) {
                        return false;
                    }
                    if (other.mIsOnline != this.mIsOnline) {
                        isEquals = false;
                    } else {
                        if (this.mStepList.size() == other.mStepList.size()) {
                            for (int x = 0; x < this.mStepList.size(); x++) {
                                if (!this.mStepList.get(x).equals(other.mStepList.get(x))) {
                                    return false;
                                }
                            }
                            isEquals = true;
                        }
                    }

                }
            }
        }

        return isEquals;
    }

    /** {@inheritDoc} */
    @Override
    public String findResourceID(final ILowFiStepItemBO stepItem) {
        // Builds [LowFi ID]-[step][extension]. For example, id "abc", step 2 and image URL
        // "x/img.png" give "abc-2.png".
        final StringBuilder resourceID = new StringBuilder();
        final String resourceNumberAndExtensionFile = stepItem.getImageURL();

        resourceID.append(stepItem.getLowFiId());
        resourceID.append("-");
        resourceID.append(stepItem.getStepNumber());

        // Copies from the last '.' to the end, dot included. The URL must contain a '.', because
        // -1 makes charAt throw; a null URL throws too.
        for (int x = resourceNumberAndExtensionFile.lastIndexOf('.'); x < resourceNumberAndExtensionFile.length(); x++) {
            resourceID.append(resourceNumberAndExtensionFile.charAt(x));
        }

        return resourceID.toString();
    }

    /** {@inheritDoc} */
    @Override
    public String getCategory() {
        // The identifier lives in mId and is exposed through getLowFiId. The generic accessors
        // here return null or 0.
        return null;
    }

    /** {@inheritDoc} */
    @Override
    public String getCategoryId() {
        return null;
    }

    /** {@inheritDoc} */
    @Override
    public ContentValues getContentValues() {
        final ContentValues post = new ContentValues();
        post.put("guid", this.mId);
        // The item's own row always uses step 0. Step rows come from each step's own
        // ContentValues.
        post.put("step", 0);
        post.put("description", this.mTitle);
        post.put("imageUrl", this.mURL);
        // Stored as "true"/"false" text, the form the Cursor constructor parses back.
        post.put("isOnline", String.valueOf(this.mIsOnline));
        // Calls isDownloadedAllContent, which may update the cached flag.
        post.put("isResDownloaded", this.isDownloadedAllContent());
        return post;
    }

    /** {@inheritDoc} */
    @Override
    public String getDescription() {
        return null;
    }

    /** {@inheritDoc} */
    @Override
    public String getGuid() {
        return null;
    }

    /** {@inheritDoc} */
    @Override
    public String getHTMLContent() {
        return null;
    }

    /** {@inheritDoc} */
    @Override
    public long getId() {
        return 0;
    }

    /** {@inheritDoc} */
    @Override
    public String getLink() {
        return null;
    }

    /** {@inheritDoc} */
    @Override
    public String getLowFiId() {
        return this.mId;
    }

    /** {@inheritDoc} */
    @Override
    public Long getPubDate() {
        return null;
    }

    /** {@inheritDoc} */
    @Override
    public ILowFiStepItemBO getStep(final int position) {
        // A position at or past the end gives null, while a negative position throws from the
        // list.
        return (this.mStepList.size() > position) ? this.mStepList.get(position) : null;

    }

    /**
     * Retrieves a specific setp's ContentValues.
     * @return specific setp's ContentValues.
     */
    public ContentValues getStepContentValues(final int position) {
        return (this.mStepList.size() > position) ? this.mStepList.get(position).getContentValues() : null;
    }

    /** {@inheritDoc} */
    @Override
    public List<ILowFiStepItemBO> getSteps() {
        // Returns the live list, so changes made through it change this item.
        return this.mStepList;
    }

    /** {@inheritDoc} */
    @Override
    public String getTitle() {
        return this.mTitle;
    }

    /** {@inheritDoc} */
    @Override
    public String getURL() {
        return this.mURL;
    }

    /** {@inheritDoc} */
    @Override
    public int hashCode() {
        final int prime = 31;
        int result = 1;

        // Uses the same fields as equals except the online flag, so equal items still get equal
        // hashes. Step order changes the result.
        result = prime * result + ((mId == null) ? 0 : mId.hashCode());
        result = prime * result + ((mTitle == null) ? 0 : mTitle.hashCode());
        result = prime * result + ((mURL == null) ? 0 : mURL.hashCode());
        if (mStepList != null) {
            for (int x = 0; x < mStepList.size(); x++) {
                result = prime * result + mStepList.get(x).hashCode();
            }
        }

        return result;
    }

    /** {@inheritDoc} */
    @Override
    public boolean isDownloadedAllContent() {
        // Once true, the flag stays true and the steps are not checked again, even if steps are
        // added later. A false result is recomputed on each call.
        if (!mIsDownloadedAllContent) {
            mIsDownloadedAllContent = true;

            if (!this.mStepList.isEmpty()) {
                for (int x = 0; x < this.mStepList.size(); x++) {
                    if (!this.mStepList.get(x).isResDownloaded()) {
                        mIsDownloadedAllContent = false;
                        break;
                    }
                }
            } else {
                // An item with no steps never counts as fully downloaded.
                mIsDownloadedAllContent = false;
            }
        }
        return mIsDownloadedAllContent;
    }

    /** {@inheritDoc} */
    @Override
    public boolean isOnline() {
        return this.mIsOnline;
    }

    /** {@inheritDoc} */
    @Override
    public boolean isResourceDownloaded(final Context context, final ILowFiStepItemBO stepItem) {
        final String resourceID = findResourceID(stepItem);
        // Checks only that the file exists, not its contents. For example:
        // <cacheDir>/lowfi/abc-2.png.
        final File file = new File(context.getCacheDir().getAbsolutePath() + "/lowfi/" + resourceID);

        return file.exists();
    }

    /**
     * {@inheritDoc}
     * Empty implementation. Should never be called.
     */
    @Override
    public void setCategory(final String category) {
        // Nothing to do. This should never be called on a LowFis but it is not doing any harm so
        // ignoring it fits well here.
    }

    /**
     * {@inheritDoc}
     * Empty implementation. Should never be called.
     */
    @Override
    public void setCategoryId(final String categoryId) {
        // Nothing to do. This should never be called on a LowFis but it is not doing any harm so
        // ignoring it fits well here.
    }

    /**
     * {@inheritDoc}
     * Empty implementation. Should never be called.
     */
    @Override
    public void setDescription(final String description) {
        // Nothing to do. This should never be called on a LowFis but it is not doing any harm so
        // ignoring it fits well here.
    }

    /**
     * {@inheritDoc}
     * Empty implementation. Should never be called.
     */
    @Override
    public void setGuid(final String guid) {
        // Nothing to do. This should never be called on a LowFis but it is not doing any harm so
        // ignoring it fits well here.
    }

    /**
     * {@inheritDoc}
     * Empty implementation. Should never be called.
     */
    @Override
    public void setHTMLContent(final String htmlContent) {
        // Nothing to do. This should never be called on a LowFis but it is not doing any harm so
        // ignoring it fits well here.
    }

    /**
     * {@inheritDoc}
     * Empty implementation. Should never be called.
     */
    @Override
    public void setId(final long id) {
        // Nothing to do. This should never be called on a LowFis but it is not doing any harm so
        // ignoring it fits well here.
    }

    /** {@inheritDoc} */
    @Override
    public void setIsOnline(final boolean isOnline) {
        this.mIsOnline = isOnline;
    }

    /**
     * {@inheritDoc}
     * Empty implementation. Should never be called.
     */
    @Override
    public void setLink(final String link) {
        // Nothing to do. This should never be called on a LowFis but it is not doing any harm so
        // ignoring it fits well here.
    }

    /** {@inheritDoc} */
    @Override
    public void setLowFiId(final String lowFiID) {
        this.mId = lowFiID;
    }

    /**
     * {@inheritDoc}
     * Empty implementation. Should never be called.
     */
    @Override
    public void setPubDate(final Long pubDate) {
        // Nothing to do. This should never be called on a LowFis but it is not doing any harm so
        // ignoring it fits well here.
    }

    /** {@inheritDoc} */
    @Override
    public void setTitle(final String title) {
        this.mTitle = title;
    }

    /** {@inheritDoc} */
    @Override
    public void setURL(final String url) {
        this.mURL = url;
    }

    /** {@inheritDoc} */
    @Override
    public String toString() {
        final StringBuilder output = new StringBuilder();

        output.append("LowFiItem[").append("\nid: ").append(this.mId).append(";\n");
        output.append("Title: ").append(this.mTitle).append(";\n");
        output.append("Is Online: ").append(this.mIsOnline).append(";\n");
        // Calls isDownloadedAllContent, so printing can set the cached flag.
        output.append("Is downloaded all res: ").append(this.isDownloadedAllContent()).append(";\n");
        output.append("URL: ").append(this.mURL);
        for (int x = 0; x < this.mStepList.size(); x++) {
            output.append(";\n").append(this.mStepList.get(x).toString());
        }
        output.append("\n]");

        return output.toString();
    }
}
