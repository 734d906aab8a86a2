/*
 * Represents one movie category entry, built from a map of parsed string values and turned into
 * ContentValues for storage. The map keys and the ContentValues keys use the same four names, so a
 * value read under one name is written back under the same name. The numeric id is held apart from
 * the content. It is not read from the map, not written to ContentValues, and not used by equals,
 * hashCode or toString, so its only source is setId.
 */
package com.sonyericsson.ia.model.support.businessobject;

import android.content.ContentValues;

import java.util.Map;

public class MovieCategoryItemBO implements IMovieCategoryItemBO {

    private static final long serialVersionUID = 5588154691891160955L;

    private long mId;
    private String mLink;
    private String mCategory;
    private String mGuid;
    /**
     * Boxed so that a missing or unparsable date can be kept as null instead of as an invented
     * number.
     */
    private Long mPubDate;

    public MovieCategoryItemBO() {

    }

    /**
     * Any key absent from the map leaves the matching field null. Long.valueOf does not trim, so
     * "42" gives 42, while " 42" or "abc" fall into the catch and leave the date null.
     */
    public MovieCategoryItemBO(Map<String, String> data) {
        this.mLink = data.get("link");
        this.mCategory = data.get("category");
        this.mGuid = data.get("guid");
        String pubDate = data.get("pub_date");
        // Missing or non-numeric dates are left unset
        try {
            this.mPubDate = pubDate != null ? Long.valueOf(pubDate) : null;
        } catch (NumberFormatException e) {
            this.mPubDate = null;
        }
        // The id always starts at 0 here, and a real id has to be supplied later through setId.
        this.mId=0;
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
        // Two items are equal when category, guid, link and date all match, with null matching
        // only null. The id is ignored, so items with different ids but the same content compare
        // equal.
        MovieCategoryItemBO other = (MovieCategoryItemBO) obj;
        if (mCategory == null) {
            if (other.mCategory != null) {
                return false;
            }
        } else if (!mCategory.equals(other.mCategory)) {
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
        return true;
    }

    @Override
    public String getCategory() {
        return mCategory;
    }

    public ContentValues getContentValues() {
        ContentValues initialValues = new ContentValues();
        initialValues.put("category",
                mCategory);
        initialValues.put("guid",
                mGuid);
        initialValues.put("link",
                mLink);
        // A null date is put as a null value under pub_date rather than being left out of the map.
        initialValues.put(
                "pub_date",
                mPubDate);
        return initialValues;
    }

    @Override
    public String getGuid() {
        return mGuid;
    }

    @Override
    public long getId() {
        return mId;
    }

    @Override
    public String getLink() {
        return mLink;
    }

    @Override
    public Long getPubDate() {
        return mPubDate;
    }

    /**
     * Hashes the same four fields as equals, treating null as 0, which keeps the two methods
     * consistent.
     */
    @Override
    public int hashCode() {
        final int prime = 31;
        int result = 1;
        result = prime * result
                + ((mCategory == null) ? 0 : mCategory.hashCode());
        result = prime * result + ((mGuid == null) ? 0 : mGuid.hashCode());
        result = prime * result + ((mLink == null) ? 0 : mLink.hashCode());
        result = prime * result
                + ((mPubDate == null) ? 0 : mPubDate.hashCode());
        return result;
    }

    @Override
    public void setGuid(String guid) {
        this.mGuid = guid;
    }

    @Override
    public void setId(long id) {
        mId = id;
    }

    @Override
    public void setLink(String link) {
        this.mLink = link;
    }

    /**
     * Takes a primitive, so this setter cannot clear the date back to null; a null date can only
     * come from construction.
     */
    @Override
    public void setPubDate(long pubDate) {
        this.mPubDate = pubDate;
    }

    @Override
    public void setcategory(String category) {
        this.mCategory = category;
    }

    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder();
        sb.append("MovieCategoryItem[ ").append("\n");
        sb.append("category: " + mCategory + "; ").append("\n");
        sb.append("link: " + mLink + "; ").append("\n");
        sb.append("guid: " + mGuid + "; ").append("\n");
        sb.append("pubDate: " + mPubDate + " ]");

        return sb.toString();
    }
}
