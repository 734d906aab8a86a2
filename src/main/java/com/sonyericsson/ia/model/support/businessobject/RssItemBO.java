/*
 * Models one RSS item with its title, description, link, category, guid, date and HTML body,
 * loaded from a database row and written back as ContentValues. The Cursor constructor reads _id
 * along with eight content columns. getContentValues writes only the eight content columns and
 * substitutes the link for a missing guid. Identity switches on the id: once mId is above 0,
 * equals and hashCode use the id alone, and until then they use all eight content fields. Because
 * of that switch, calling setId on an item held in a hash-based collection changes its hash. Such
 * an item should be removed before the id is set and added back afterwards.
 */
package com.sonyericsson.ia.model.support.businessobject;

import android.content.ContentValues;
import android.database.Cursor;

public class RssItemBO implements IGenericItemBO {

    private static final long serialVersionUID = -5956441059435901596L;

    /**
     * Values above 0 mark a stored item and change how equals and hashCode behave.
     */
    private long mId;
    private String mTitle;
    private String mDescription;
    private String mLink;
    private String mCategory;
    private String mCategoryId;
    private String mGuid;
    private Long mPubDate;
    private String mHTMLContent;

    public RssItemBO() {

    }

    /**
     * Reads the row the cursor currently points at, so the caller must position it first. When the
     * row's _id is above 0, the items built here compare by id alone.
     */
    public RssItemBO(Cursor cursor) {
        mId = cursor.getLong(cursor
            .getColumnIndex("_id"));
        mDescription = cursor.getString(cursor
                .getColumnIndex("description"));
        mCategory = cursor
                .getString(cursor.getColumnIndex("category"));
        mCategoryId = cursor.getString(cursor
                .getColumnIndex("categoryid"));
        mGuid = cursor
                .getString(cursor.getColumnIndex("guid"));
        mLink = cursor.getString(cursor
                .getColumnIndex("link"));
        // The primitive from getLong is boxed, so mPubDate is never null after this constructor.
        mPubDate = cursor.getLong(cursor
                .getColumnIndex("pub_date"));
        mTitle = cursor
                .getString(cursor.getColumnIndex("title"));
        mHTMLContent = cursor.getString(cursor
                .getColumnIndex("htmlcontent"));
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
        // Under the rules below, a.equals(b) and b.equals(a) always agree. If either id is above
        // 0, the result is true only when both ids match.
        RssItemBO other = (RssItemBO) obj;
        // Stored items are compared by database id only
        if (mId > 0) {
            // For example, ids 7 and 7 are equal even if every title and link differs, while ids 7
            // and 8 are unequal even with identical content.
            return (mId == other.mId);
        } else {
            // Items with an id of 0 or below never equal a stored item; among themselves they fall
            // back to comparing all eight content fields.
            if (other.mId > 0) {
                return false;
            }
            // Each field is compared with null matching only null.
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
            if (mHTMLContent == null) {
                if (other.mHTMLContent != null) {
                    return false;
                }
            } else if (!mHTMLContent.equals(other.mHTMLContent)) {
                return false;
            }
            return true;
        }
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
    public ContentValues getContentValues() {
        // _id is never written, so this map cannot change a row id, and the id the object holds
        // stays in memory only.
        ContentValues initialValues = new ContentValues();
        initialValues.put(
                "category", mCategory);
        initialValues.put("categoryid",
                mCategoryId);
        initialValues.put(
                "description", mDescription);
        // The link serves as guid when none is set
        if (mGuid == null) {
            // The guid column is null only when both mGuid and mLink are null.
            initialValues.put(
                    "guid", mLink);
        } else {
            initialValues.put(
                    "guid", mGuid);
        }
        initialValues.put(
                "link", mLink);
        // A null date goes in as a null value, not as a missing key.
        initialValues.put(
                "pub_date", mPubDate);
        initialValues.put(
                "title", mTitle);
        initialValues.put(
                "htmlcontent", mHTMLContent);
        return initialValues;
    }

    @Override
    public String getDescription() {
        return mDescription;
    }

    @Override
    public String getGuid() {
        return mGuid;
    }

    @Override
    public String getHTMLContent() {
        return mHTMLContent;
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

    @Override
    public String getTitle() {
        return mTitle;
    }

    @Override
    public int hashCode() {
        // Follows the same id-or-content split as equals, so equal items always hash alike. With
        // an id above 0 the hash is 31 + (int) mId, and the cast keeps only the low 32 bits. For
        // example, id 5 gives 36, and so does id 4294967301; that is only a hash collision and
        // does not make the two items equal.
        if (mId > 0) {
            final int prime = 31;
            int result = 1;
            result = prime * result + (int) mId;
            return result;
        } else {
            // Hashes the same eight fields that equals compares, in the same order, treating null
            // as 0.
            final int prime = 31;
            int result = 1;
            result = prime
                    * result
                    + ((mCategory == null) ? 0 : mCategory
                            .hashCode());
            result = prime
                    * result
                    + ((mCategoryId == null) ? 0 : mCategoryId
                            .hashCode());
            result = prime
                    * result
                    + ((mDescription == null) ? 0 : mDescription
                            .hashCode());
            result = prime * result
                    + ((mGuid == null) ? 0 : mGuid.hashCode());
            result = prime * result
                    + ((mLink == null) ? 0 : mLink.hashCode());
            result = prime
                    * result
                    + ((mPubDate == null) ? 0 : mPubDate
                            .hashCode());
            result = prime * result
                    + ((mTitle == null) ? 0 : mTitle.hashCode());
            result = prime
                    * result
                    + ((mHTMLContent == null) ? 0 : mHTMLContent
                            .hashCode());
            return result;
        }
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
    public void setDescription(String description) {
        mDescription = description;
    }

    @Override
    public void setGuid(String guid) {
        mGuid = guid;
    }

    @Override
    public void setHTMLContent(String hTMLContent) {
        mHTMLContent = hTMLContent;
    }

    @Override
    public void setId(long id) {
        // Changing the id can move the item between the two equality modes. For example, an id of
        // 0 means content comparison and an id of 12 means id comparison.
        mId = id;
    }

    @Override
    public void setLink(String link) {
        mLink = link;
    }

    @Override
    public void setPubDate(Long pubDate) {
        mPubDate = pubDate;
    }

    @Override
    public void setTitle(String title) {
        mTitle = title;
    }

    @Override
    public String toString() {
        // Includes the id, which decides how equals and hashCode treat this item.
        StringBuilder sb = new StringBuilder();
        sb.append("RSSItem[ ").append("\n");
        sb.append("id: " + mId + " ").append("\n");
        sb.append("title: " + mTitle + "; ").append("\n");
        sb.append("description: " + mDescription + "; ").append("\n");
        sb.append("link: " + mLink + "; ").append("\n");
        sb.append("category: " + mCategory + "; ").append("\n");
        sb.append("categoryID: " + mCategoryId + "; ").append("\n");
        sb.append("guid: " + mGuid + "; ").append("\n");
        sb.append("pubDate: " + mPubDate + "; ").append("\n");
        sb.append("HTML Content: " + mHTMLContent + " ]");

        return sb.toString();
    }

}
