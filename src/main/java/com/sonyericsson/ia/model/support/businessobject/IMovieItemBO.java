package com.sonyericsson.ia.model.support.businessobject;

import android.graphics.drawable.Drawable;

/**
 * This interface declares the data from the mImagesList item. (IBO - in between object or object used to transfer
 * data between layers).
 */
public interface IMovieItemBO extends IGenericItemBO {

    /**
     * Returns the object Comments.
     * @return Post Comments.
     */
    String getComments();

    /**
     * Returns the object FK_YouTubeDataID.
     * @return Movie FK_YouTubeDataID.
     */
    long getFKYouTubeDataID();

    /**
     * Returns the object Image Link.
     * @return Post Image Link.
     */
    String getImage();

    /**
     * Get the Drawable object that represents the movie thumbnail.
     * @return Drawable Movie Thumbnail.
     */
    Drawable getImageObj();

    /**
     * Returns the object YouTubeDataBO.
     * @return object YouTubeDataBO.
     */
    IYouTubeDataBO getYouTubeDataBO();

    /**
     * Sets the object Comments.
     * @param comments Post Comments.
     */
    void setComments(String comments);

    /**
     * Sets the object FK_YouTubeDataID.
     * @param youtubeDataId Movie FK_YouTubeDataID.
     */
    void setFKYouTubeDataID(long youtubeDataId);

    /**
     * Sets the object Image Link.
     * @param image Post Image Link.
     */
    void setImage(String image);

    /**
     * Set the Drawable object that represents the movie thumbnail.
     * @param imageDrawable Movie Thumbnail.
     */
    void setImageObj(Drawable imageDrawable);

    /** Sets the object YouTubeData. */
    void setYouTubeDataBO(IYouTubeDataBO youTubeDataBO);
}
