package com.sonyericsson.ia.model.support.businessobject;

import android.content.ContentValues;

import java.io.Serializable;

/**
 * This interface declares the data from the mImagesList item. (IBO - in between object or object used to transfer
 * data between layers)
 */
public interface IGenericItemBO extends Serializable {

    /**
     * Returns the object category.
     * @return Post category.
     */
    String getCategory();

    /**
     * Returns the object category id.
     * @return Post category id.
     */
    String getCategoryId();

    /**
     * Returns the object ContentValues.
     * @return Object ContentValues.
     */
    ContentValues getContentValues();

    /**
     * Returns the object description.
     * @return Post description.
     */
    String getDescription();

    /**
     * Returns the object guid.
     * @return Post guid.
     */
    String getGuid();

    /**
     * Returns the object HTML content.
     * @return Object HTML content.
     */
    String getHTMLContent();

    /**
     * Returns identifier of the item.
     * @return Identifier of the item.
     */
    long getId();

    /**
     * Returns the object link.
     * @return Post link.
     */
    String getLink();

    /**
     * Returns the object pubDate value.
     * @return Post pubDate value.
     */
    Long getPubDate();

    /**
     * Returns the object title.
     * @return Post title.
     */
    String getTitle();

    /**
     * Sets the post category.
     * @param category the post category.
     */
    void setCategory(final String category);

    /**
     * Sets the object category id.
     * @param categoryId Post category id.
     */
    void setCategoryId(final String categoryId);

    /**
     * Sets the object description.
     * @param description Post description.
     */
    void setDescription(final String description);

    /**
     * Sets the object guid.
     * @param guid Post guid.
     */
    void setGuid(final String guid);

    /**
     * Sets the object HTML content.
     * @param htmlContent Object HTML content.
     */
    void setHTMLContent(final String htmlContent);

    /**
     * Sets an identifier on the item.
     * @param id An identifier on the item.
     */
    void setId(final long id);

    /**
     * Sets the object link.
     * @param link Post link.
     */
    void setLink(final String link);

    /**
     * Sets the object pubDate value.
     * @param pubDate Post pubDate value.
     */
    void setPubDate(final Long pubDate);

    /**
     * Sets the object title.
     * @param title Post title.
     */
    void setTitle(String title);
}
