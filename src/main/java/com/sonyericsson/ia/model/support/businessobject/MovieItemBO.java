/*
 * Models a single movie entry that is loaded from a database row, written back as ContentValues,
 * and carries two in-memory extras: an image drawable and a linked YouTube data object. The Cursor
 * constructor and getContentValues share their column names, but the write side leaves out _id and
 * may substitute the link for the guid. The YouTube link is kept in two forms. The numeric foreign
 * key is persisted, while the object itself is neither read from the row nor written back and must
 * be attached through its setter. Equality and hashing rest on nine text and date fields and leave
 * out the id, the foreign key and both in-memory extras. HTML content exists only in the
 * interface: this class neither keeps nor returns it.
 */
package com.sonyericsson.ia.model.support.businessobject;

import android.content.ContentValues;
import android.database.Cursor;
import android.graphics.drawable.Drawable;

public class MovieItemBO implements IMovieItemBO {

    private static final long serialVersionUID = -5910405356185838527L;
    private long mId;
    private String mTitle;
    private String mDescription;
    private String mLink;
    private String mCategory;
    private String mCategoryId;
    private String mGuid;
    private Long mPubDate;
    private String mImage;
    private String mComments;
    /**
     * Held only in memory: it is not read from the cursor, not persisted, and not part of equals
     * or hashCode.
     */
    private Drawable mImageObj;
    /**
     * Foreign key to YouTube data, persisted under fkID. It survives a save and reload but plays
     * no part in equality.
     */
    private long mFKYouTubeDataID;
    /**
     * Never set from a row, so after the Cursor constructor it stays null until setYouTubeDataBO
     * is called.
     */
    private IYouTubeDataBO mYouTubeDataBO;

    public MovieItemBO() {

    }

    /**
     * Reads all eleven persisted columns from the row the cursor currently points at, which the
     * caller must have positioned. mImageObj and mYouTubeDataBO are left null.
     */
    public MovieItemBO(Cursor cursor) {
        mId = cursor.getLong(cursor.getColumnIndex("_id"));
        mDescription = cursor.getString(cursor
                .getColumnIndex("description"));
        mCategory = cursor.getString(cursor.getColumnIndex("category"));
        mCategoryId = cursor.getString(cursor
                .getColumnIndex("categoryID"));
        mGuid = cursor.getString(cursor.getColumnIndex("guid"));
        mLink = cursor.getString(cursor.getColumnIndex("link"));
        // getLong returns a primitive that is boxed here. After this constructor mPubDate is
        // therefore never null, unlike on objects built with the empty constructor.
        mPubDate = cursor.getLong(cursor.getColumnIndex("pub_date"));
        mTitle = cursor.getString(cursor.getColumnIndex("title"));
        mImage = cursor.getString(cursor.getColumnIndex("image"));
        mComments = cursor.getString(cursor
                .getColumnIndex("comments"));
        mFKYouTubeDataID = cursor.getLong(cursor
                .getColumnIndex("fkID"));
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (obj == null) {
            return false;
        }
        if (getClass() != obj.getClass()) {
            return false;
        }
        // Compares the nine content fields one by one, with null matching only null. The row id,
        // the foreign key and the in-memory extras are ignored, so a loaded copy and an unsaved
        // copy with the same text compare equal.
        MovieItemBO other = (MovieItemBO) obj;

        if (mCategory == null) {
            if (other.mCategory != null) {
                return false;
            }
        } else if (!mCategory.equals(other.mCategory)) {
            return false;
        }
        if (mCategoryId == null) {
            if (other.mCategoryId != null) {
                return false;
            }
        } else if (!mCategoryId.equals(other.mCategoryId)) {
            return false;
        }
        if (mDescription == null) {
            if (other.mDescription != null) {
                return false;
            }
        } else if (!mDescription.equals(other.mDescription)) {
            return false;
        }
        if (mGuid == null) {
            if (other.mGuid != null) {
                return false;
            }
        } else if (!mGuid.equals(other.mGuid)) {
            return false;
        }
        if (mLink == null) {
            if (other.mLink != null) {
                return false;
            }
        } else if (!mLink.equals(other.mLink)) {
            return false;
        }
        if (mPubDate == null) {
            if (other.mPubDate != null) {
                return false;
            }
        } else if (!mPubDate.equals(other.mPubDate)) {
            return false;
        }
        if (mTitle == null) {
            if (other.mTitle != null) {
                return false;
            }
        } else if (!mTitle.equals(other.mTitle)) {
            return false;
        }
        if (mImage == null) {
            if (other.mImage != null) {
                return false;
            }
        } else if (!mImage.equals(other.mImage)) {
            return false;
        }
        if (mComments == null) {
            if (other.mComments != null) {
                return false;
            }
        } else if (!mComments.equals(other.mComments)) {
            return false;
        }
        return true;
    }

    @Override
    public String getCategory() {
        return mCategory;
    }

    @Override
    public String getCategoryId() {
        return mCategoryId;
    }

    @Override
    public String getComments() {
        return mComments;
    }

    @Override
    public ContentValues getContentValues() {
        // _id is not included, so this map never sets or changes a row id.
        ContentValues initialValues = new ContentValues();
        initialValues.put("category",
                mCategory);
        initialValues.put("categoryID",
                mCategoryId);
        initialValues.put("description",
                mDescription);
        // The link serves as guid when none is set
        if (mGuid == null) {
            // The guid column is null only when both mGuid and mLink are null.
            initialValues.put("guid",
                    mLink);
        } else {
            initialValues.put("guid",
                    mGuid);
        }
        initialValues.put("link",
                mLink);
        // A null mPubDate is put as a null value rather than being omitted.
        initialValues.put(
                "pub_date",
                mPubDate);
        initialValues.put("title",
                mTitle);
        initialValues.put("image",
                mImage);
        initialValues.put("comments",
                mComments);
        // Written even when it is 0, which is the value on objects that never had a foreign key
        // set.
        initialValues.put("fkID", mFKYouTubeDataID);
        return initialValues;
    }

    @Override
    public String getDescription() {
        return mDescription;
    }

    @Override
    public long getFKYouTubeDataID() {
        return mFKYouTubeDataID;
    }

    @Override
    public String getGuid() {
        return mGuid;
    }

    @Override
    public String getHTMLContent() {
        // Always returns null, because this class has no HTML content field.
        return null;
    }

    @Override
    public long getId() {
        return mId;
    }

    @Override
    public String getImage() {
        return mImage;
    }

    @Override
    public Drawable getImageObj() {
        return mImageObj;
    }

    @Override
    public String getLink() {
        return mLink;
    }

    @Override
    public Long getPubDate() {
        return mPubDate;
    }

    @Override
    public String getTitle() {
        return mTitle;
    }

    @Override
    public IYouTubeDataBO getYouTubeDataBO() {
        return mYouTubeDataBO;
    }

    @Override
    public int hashCode() {
        final int prime = 31;
        int result = 1;
        result = prime * result + ((mCategory == null) ? 0 : mCategory.hashCode());
        result = prime * result + ((mCategoryId == null) ? 0 : mCategoryId.hashCode());
        result = prime * result + ((mDescription == null) ? 0 : mDescription.hashCode());
        result = prime * result + ((mGuid == null) ? 0 : mGuid.hashCode());
        result = prime * result + ((mLink == null) ? 0 : mLink.hashCode());
        result = prime * result + ((mPubDate == null) ? 0 : mPubDate.hashCode());
        result = prime * result + ((mTitle == null) ? 0 : mTitle.hashCode());
        result = prime * result + ((mImage == null) ? 0 : mImage.hashCode());
        result = prime * result + ((mComments == null) ? 0 : mComments.hashCode());
        return result;
    }

    @Override
    public void setCategory(String category) {
        mCategory = category;
    }

    @Override
    public void setCategoryId(String categoryId) {
        mCategoryId = categoryId;
    }

    @Override
    public void setComments(String comment) {
        mComments = comment;
    }

    @Override
    public void setDescription(String description) {
        mDescription = description;
    }

    @Override
    public void setFKYouTubeDataID(long youTubeDataID) {
        mFKYouTubeDataID = youTubeDataID;
    }

    @Override
    public void setGuid(String guid) {
        mGuid = guid;
    }

    @Override
    public void setHTMLContent(String htmlContent) {
        // Discards the value, and getHTMLContent keeps returning null.
        return;
    }

    @Override
    public void setId(long id) {
        mId = id;
    }

    @Override
    public void setImage(String image) {
        mImage = image;
    }

    @Override
    public void setImageObj(Drawable imageObj) {
        mImageObj = imageObj;
    }

    @Override
    public void setLink(String link) {
        mLink = link;
    }

    @Override
    public void setPubDate(Long pubDate) {
        // Accepts null, which getContentValues then writes as a null pub_date.
        mPubDate = pubDate;
    }

    @Override
    public void setTitle(String title) {
        mTitle = title;
    }

    @Override
    public void setYouTubeDataBO(IYouTubeDataBO youTubeDataBO) {
        mYouTubeDataBO = youTubeDataBO;
    }

    @Override
    public String toString() {
        // Omits the id, the image drawable and the YouTube object, and lists the foreign key last.
        StringBuilder sb = new StringBuilder();
        sb.append("MovieItem[ ").append("\n");
        sb.append("title: " + mTitle + "; ").append("\n");
        sb.append("description: " + mDescription + "; ").append("\n");
        sb.append("link: " + mLink + "; ").append("\n");
        sb.append("category: " + mCategory + "; ").append("\n");
        sb.append("categoryId: " + mCategoryId + "; ").append("\n");
        sb.append("comments: " + mComments + "; ").append("\n");
        sb.append("guid: " + mGuid + "; ").append("\n");
        sb.append("pubDate: " + mPubDate + "; ").append("\n");
        sb.append("image: " + mImage + "; ").append("\n");
        sb.append("mFKYouTubeDataID: " + mFKYouTubeDataID + " ]");

        return sb.toString();
    }

}
