package com.sonyericsson.ia.model.support.businessobject;

import android.content.ContentValues;

import java.io.Serializable;

/**
 * Interface declaration for YouTube related metadata.(IBO - in between object or object used
 * to transfer data between layers).
 */
public interface IYouTubeDataBO extends Serializable {

    /** Returns the ContentValues of this object. */
    ContentValues getContentValues();

    /** Returns identifier of the item. */
    long getId();

    /** Returns Video Duration.*/
    String getVideoDuration();

    /** Returns Video Rating Average.*/
    double getVideoRatingAverage();

    /** Returns Video View Count.*/
    long getVideoViewCount();

    /** Sets identifier for the item. */
    void setId(long id);

    /** Sets Video Duration.*/
    void setVideoDuration(String videoDuration);

    /** Sets Video Rating Average.*/
    void setVideoRatingAverage(double youTubeRatingAverage);

    /** Sets Video View Count.*/
    void setVideoViewCount(long videoViewCount);
}
