package com.sonyericsson.ia.model.support.businessobject;

import java.io.Serializable;

/**
 * This interface declares the data from the mMoviesList item. This data is used to categorize movie list items.
 * (IBO - in between object or object used to transfer data between layers).
 */
public interface IMovieCategoryItemBO extends Serializable {

    /**
     * Returns the category title.
     * @return category title.
     */
    String getCategory();

    /**
     * Returns item guid.
     * @return Item guid.
     */
    String getGuid();

    /** Returns identifier of the item. */
    long getId();

    /** Returns the category link. */
    String getLink();

    /** Returns the object pubDate value. */
    Long getPubDate();

    /**
     * Sets an category guid on the item.
     * @param guid An category guid on the item.
     */
    void setGuid(String guid);

    /**
     * Sets identifier for the item.
     * @param id An identifier for the item.
     */
    void setId(long id);

    /**
     * Sets the category link.
     * @param link category link.
     */
    void setLink(String link);

    /**
     * Sets the object pubDate value.
     * @param pubDate Post pubDate value.
     */
    void setPubDate(long pubDate);

    /**
     * Sets the category title.
     * @param string category title
     */
    void setcategory(String string);
}
