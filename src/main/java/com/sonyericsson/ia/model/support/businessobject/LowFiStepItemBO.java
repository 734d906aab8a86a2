/*
 * Holds one numbered step of a low-fi item and moves it between a database row and memory. The
 * Cursor constructor reads a row by column name, and getContentValues writes the same six column
 * names back, so the two sides must change together when a column is renamed or added. The two
 * flags are stored as text rather than as integers. Whether the image URL names an image resource
 * is decided entirely by CacheUtils. Equality covers all six fields, while hashing covers only the
 * four identity and content fields.
 */
package com.sonyericsson.ia.model.support.businessobject;

import android.content.ContentValues;
import android.database.Cursor;

import com.sonyericsson.ia.model.support.utils.CacheUtils;

public class LowFiStepItemBO implements ILowFiStepItemBO {
    private static final long serialVersionUID = -5910405356185838528L;
    private String mLowFiId;
    private int mStepNumber;
    private String mDescription;
    private String mImageURL;
    /**
     * Both flags start false when the no-argument constructor is used, and stay false until a
     * setter changes them.
     */
    private boolean mIsOnline = false;
    private boolean mIsResDownloaded = false;

    public LowFiStepItemBO() {

    }

    /**
     * Reads the row the cursor currently points at, so the caller must have moved the cursor onto
     * a row first. The column names here must match the keys written by getContentValues, or
     * values written by one side will not be found by the other.
     */
    public LowFiStepItemBO(Cursor cursor) {
        mLowFiId = cursor.getString(cursor.getColumnIndex("guid"));
        mStepNumber = cursor.getInt(cursor.getColumnIndex("step"));
        mDescription = cursor.getString(cursor.getColumnIndex("description"));
        mImageURL = cursor.getString(cursor.getColumnIndex("imageUrl"));
        // Boolean flags are stored as "true"/"false" strings
        mIsOnline = Boolean.valueOf(cursor.getString(cursor.getColumnIndex("isOnline")));
        mIsResDownloaded = Boolean.valueOf(cursor.getString(cursor.getColumnIndex("isResDownloaded")));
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
        LowFiStepItemBO other = (LowFiStepItemBO) obj;

        if (mLowFiId == null) {
            if (other.mLowFiId != null) {
                return false;
            }
        } else if (!mLowFiId.equals(other.mLowFiId)) {
            return false;
        }
        if (mStepNumber != other.mStepNumber) {
            return false;
        }
        if (mDescription == null) {
            if (other.mDescription != null) {
                return false;
            }
        } else if (!mDescription.equals(other.mDescription)) {
            return false;
        }
        if (mIsOnline != other.mIsOnline) {
            return false;
        }
        if (mIsResDownloaded != other.mIsResDownloaded) {
            return false;
        }
        if (mImageURL == null) {
            if (other.mImageURL != null) {
                return false;
            }
        } else if (!mImageURL.equals(other.mImageURL)) {
            return false;
        }

        return true;
    }

    @Override
    public ContentValues getContentValues() {
        ContentValues initialValues = new ContentValues();
        initialValues.put("guid", mLowFiId);
        initialValues.put("step", mStepNumber);
        initialValues.put("description", mDescription);
        initialValues.put("imageUrl", mImageURL);
        // String.valueOf yields exactly "true" or "false", which is the form the Cursor
        // constructor parses back.
        initialValues.put("isOnline", String.valueOf(mIsOnline));
        initialValues.put("isResDownloaded", String.valueOf(mIsResDownloaded));

        return initialValues;
    }

    @Override
    public String getDescription() {
        return mDescription;
    }

    @Override
    public String getImageURL() {
        return mImageURL;
    }

    @Override
    public String getLowFiId() {
        return mLowFiId;
    }

    @Override
    public int getStepNumber() {
        return mStepNumber;
    }

    @Override
    public int hashCode() {
        final int prime = 31;
        int result = 1;
        result = prime * result + ((mLowFiId == null) ? 0 : mLowFiId.hashCode());
        result = prime * result + mStepNumber;
        result = prime * result + ((mDescription == null) ? 0 : mDescription.hashCode());
        result = prime * result + ((mImageURL == null) ? 0 : mImageURL.hashCode());
        return result;
    }

    @Override
    public boolean isImageResource() {
        // A null URL is passed through unchanged, so its result depends only on CacheUtils.
        return CacheUtils.isImageResource(mImageURL);
    }

    @Override
    public boolean isOnline() {
        return mIsOnline;
    }

    @Override
    public boolean isResDownloaded() {
        return mIsResDownloaded;
    }

    @Override
    public void setDescription(String description) {
        mDescription = description;
    }

    @Override
    public void setImageURL(String imageURL) {
        mImageURL = imageURL;
    }

    @Override
    public void setIsOnline(boolean isOnline) {
        mIsOnline = isOnline;
    }

    @Override
    public void setIsResDownloaded(boolean isResDownloaded) {
        mIsResDownloaded = isResDownloaded;
    }

    @Override
    public void setLowFiId(String lowFiId) {
        mLowFiId = lowFiId;
    }

    @Override
    public void setStepNumber(int stepNumber) {
        mStepNumber = stepNumber;
    }

    @Override
    public String toString() {
        // Builds multi-line, tab-indented text in which null fields print as "null".
        StringBuilder sb = new StringBuilder();
        sb.append("\tLowFiStepItem[").append("\n");
        sb.append("\t\tid: " + mLowFiId + ";").append("\n");
        sb.append("\t\tstepnumber: " + mStepNumber + ";").append("\n");
        sb.append("\t\tdescription: " + mDescription + ";").append("\n");
        sb.append("\t\timageURL: " + mImageURL + ";").append("\n");
        sb.append("\t\tisOnline: " + mIsOnline + ";").append("\n");
        sb.append("\t\tisResDownloaded: " + mIsResDownloaded + ";").append("\n");
        sb.append("\t]");

        return sb.toString();
    }

}
