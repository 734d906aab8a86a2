/*
 * Holds one video's duration, average rating and view count together with a row id, and converts
 * between that and database rows: the Cursor constructor reads a row, and getContentValues builds
 * the values for writing one back. Identity depends on the id. Once it is positive, equals and
 * hashCode use only the id; before that they use the three video fields. So an unsaved object and
 * a saved copy with the same fields are not equal.
 */
package com.sonyericsson.ia.model.support.businessobject;

import android.content.ContentValues;
import android.database.Cursor;
import android.provider.BaseColumns;

public class YouTubeDataBO implements IYouTubeDataBO {

    private static final long serialVersionUID = -3231307565320158187L;

    /**
     * Identifier of the Object.
     */
    private long mId;

    /**
     * Variable that holds the video duration in YouTube.
     */
    private String mVideoDuration = null;

    /**
     * Variable that holds the video rating average.
     */
    private double mVideoRatingAverage = 0;

    /**
     * Variable that holds the video view count.
     */
    private long mVideoViewCount = 0;

    /**
     * Default constructor.
     */
    public YouTubeDataBO() {
    }

    /**
     * Constructor.
     * 
     * @param aCursor Database info.
     */
    public YouTubeDataBO(final Cursor aCursor) {
        // The cursor must already be positioned on a row holding _id, duration, rating and
        // viewcount columns. Each value is looked up by column name, so the column order in the
        // query does not matter.
        this.mId = aCursor.getLong(aCursor.getColumnIndex(BaseColumns._ID));
        this.mVideoDuration = aCursor.getString(aCursor
                .getColumnIndex("duration"));
        this.mVideoRatingAverage = aCursor.getDouble(aCursor
                .getColumnIndex("rating"));
        this.mVideoViewCount = aCursor.getLong(aCursor
                .getColumnIndex("viewcount"));
    }

    /**
     * @see IYouTubeDataBO#getId()
     */
    @Override
    public long getId() {
        return this.mId;
    }

    /**
     * @see IYouTubeDataBO#getVideoDuration()
     */
    @Override
    public String getVideoDuration() {
        return mVideoDuration;
    }

    /**
     * @see IYouTubeDataBO#getVideoRatingAverage()
     */
    @Override
    public double getVideoRatingAverage() {
        return mVideoRatingAverage;
    }

    /**
     * @see IYouTubeDataBO#getVideoViewCount()
     */
    @Override
    public long getVideoViewCount() {
        return mVideoViewCount;
    }

    /**
     * @see IYouTubeDataBO#setId(long)
     */
    @Override
    public void setId(final long aId) {
        this.mId = aId;
    }

    /**
     * @see IYouTubeDataBO#setVideoDuration(String)
     */
    @Override
    public void setVideoDuration(final String aVideoDuration) {
        this.mVideoDuration = aVideoDuration;
    }

    /**
     * @see IYouTubeDataBO#setVideoRatingAverage(double)
     */
    @Override
    public void setVideoRatingAverage(final double aVideoRatingAverage) {
        this.mVideoRatingAverage = aVideoRatingAverage;
    }

    /**
     * @see IYouTubeDataBO#setVideoViewCount(long)
     */
    @Override
    public void setVideoViewCount(final long aVideoViewCount) {
        this.mVideoViewCount = aVideoViewCount;
    }

    /**
     * @see java.lang.Object#hashCode()
     */
    @Override
    public int hashCode() {
        final int prime = 31;
        int result = 1;

        // A positive id alone decides the hash, e.g. id 7 gives 31 + 7 = 38. Ids of zero or below
        // fall through to hashing the fields, which matches the branch equals takes when neither
        // id is positive.
        if (mId > 0) {
            result = prime + (int) mId;
        } else {
            // A null duration adds 0, so it hashes the same as any other object with a null
            // duration and equal remaining fields.
            result = prime * result
                    + ((mVideoDuration == null) ? 0 : mVideoDuration.hashCode());
            // Rating and view count are truncated to int, and only positive values contribute. A
            // rating of 4.7 adds 4, so ratings of 4.2 and 4.7 hash alike, while equals still tells
            // them apart.
            result = prime * result
                    + (mVideoRatingAverage > 0 ? (int) mVideoRatingAverage : 0);
            result = prime * result + (mVideoViewCount > 0 ? (int) mVideoViewCount : 0);
        }

        return result;
    }

    /*
     * (non-Javadoc)
     * @see java.lang.Object#equals(java.lang.Object)
     */
    @Override
    public boolean equals(final Object aObj) {
        if (this == aObj) {
            return true;
        }

        if (aObj == null) {
            return false;
        }

        if (getClass() != aObj.getClass()) {
            return false;
        }

        final YouTubeDataBO other = (YouTubeDataBO) aObj;
        // This mirrors hashCode. If either object's id is positive, only the ids are compared.
        // Otherwise duration, rating and view count must all match, and two null durations count
        // as equal.
        if (mId > 0 || other.mId > 0) {
            return mId == other.mId;
        } else {
            if (mVideoDuration == null) {
                if (other.mVideoDuration != null) {
                    return false;
                }
            } else if (!mVideoDuration.equals(other.mVideoDuration)) {
                return false;
            }
            // Ratings are compared with exact double equality, so two values that differ only by
            // rounding are not equal.
            if (mVideoRatingAverage != other.mVideoRatingAverage) {
                return false;
            }
            if (mVideoViewCount != other.mVideoViewCount) {
                return false;
            }
        }

        return true;
    }

    /**
     * @see java.lang.Object#toString()
     */
    @Override
    public String toString() {
        return "YouTubeVideoDataBO[ \nid: " + mId + " \n:videoDuration " + mVideoDuration
                + "; \nvideoRatingAverage: " + mVideoRatingAverage
                + "; \nvideoViewCount: " + mVideoViewCount + " ]";
    }

    /**
     * @see IYouTubeDataBO#getContentValues()
     */
    @Override
    public ContentValues getContentValues() {
        // The id is not put into the values; only the three video fields go in, under the same
        // column names the Cursor constructor reads.
        final ContentValues values = new ContentValues();
        values.put("duration", this.mVideoDuration);
        values.put("rating", this.mVideoRatingAverage);
        values.put("viewcount", this.mVideoViewCount);

        return values;
    }
}
