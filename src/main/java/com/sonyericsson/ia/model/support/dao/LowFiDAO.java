/*
 * Stores and reads LowFi items in the SQLite table SUP_LOWFI, where an item and each of its steps
 * are separate rows sharing the item's guid. Writes go through insert, which adds the item row and
 * then its step rows, and updateFields, which deletes an item's rows and calls insert inside one
 * transaction. Reads rebuild items in one of two ways: by walking all rows ordered by guid and
 * step, or by loading one guid at a time through findItemsByGuid, which the description search
 * calls once per matching guid. Each method maps SQLite corruption to DataBaseCorruptException and
 * disk, full-disk or open failures to DataBaseFullException, and passes its handles to iAmDone in
 * a finally block.
 */
package com.sonyericsson.ia.model.support.dao;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteDatabaseCorruptException;
import android.database.sqlite.SQLiteDiskIOException;
import android.database.sqlite.SQLiteFullException;
import android.database.sqlite.SQLiteMisuseException;

import com.sonyericsson.ia.model.support.DataBaseCorruptException;
import com.sonyericsson.ia.model.support.DataBaseFullException;
import com.sonyericsson.ia.model.support.DataBaseMisuseException;
import com.sonyericsson.ia.model.support.UnableToOpenDataBaseException;
import com.sonyericsson.ia.model.support.businessobject.ILowFiItemBO;
import com.sonyericsson.ia.model.support.businessobject.ILowFiStepItemBO;
import com.sonyericsson.ia.model.support.businessobject.LowFiItemBO;
import com.sonyericsson.ia.model.support.businessobject.LowFiStepItemBO;
import com.sonyericsson.ia.model.support.provider.LowFi;

import java.util.ArrayList;
import java.util.List;

/**
 * Rows of one item are grouped by the guid column and ordered within the item by the step column,
 * and the queries below sort on these.
 */
class LowFiDAO extends AbstractDAO implements ILowFiDAO
{
    /**
     * Default Constructor.
     *
     * @param context
     *        The android Context of the application
     */
    public LowFiDAO(final Context context)
    {
        super(context);
    }

    /*
     * (non-Javadoc)
     *
     * @see com.sonyericsson.ia.model.support.dao.ILowFiDAO#deleteAllItems()
     */
    @Override
    public void deleteAllItems() throws DataBaseFullException
    {
        SQLiteDatabase db = null;
        try
        {
            db = getWritableDatabase();
            // A null where clause and null args remove every row, items and steps alike, so the
            // table is empty afterwards.
            db.delete("SUP_LOWFI", null, null);
        }
        catch (SQLiteDatabaseCorruptException e)
        {
            throw new DataBaseCorruptException(e);
        }
        catch (UnableToOpenDataBaseException e)
        {
            // A failure to open the database is reported the same way as disk I/O and full-disk
            // errors.
            throw new DataBaseFullException(e);
        }
        catch (SQLiteDiskIOException e)
        {
            throw new DataBaseFullException(e);
        }
        catch (SQLiteFullException e)
        {
            throw new DataBaseFullException(e);
        }
        finally
        {
            iAmDone(db);
        }
    }

    /*
     * (non-Javadoc)
     *
     * @see com.sonyericsson.ia.model.support.dao.ILowFiDAO#findAllItems()
     */
    @Override
    public List<ILowFiItemBO> findAllItems() throws DataBaseFullException
    {
        SQLiteDatabase db = null;
        Cursor cursor = null;
        try
        {

            db = getReadableDatabase();
            // Ordering by guid and then step puts each item's rows in one run, with its steps in
            // step order. The grouping loop below depends on this.
            cursor = db.query("SUP_LOWFI", LowFi.FULL_PROJECTION,
                null, null, null, null, "guid, step");
            final List<ILowFiItemBO> itemList = new ArrayList<ILowFiItemBO>();

            // Rows are sorted by guid; consecutive rows sharing a guid are
            // the steps of one item.
            String compareGuid = "invalid";
            LowFiItemBO item = null;
            // compareGuid starts at a sentinel so that the first row opens a new item. item stays
            // null until then, which is why it is checked before being added.
            while (cursor.moveToNext())
            {
                String currentGuid =
                    cursor
                        .getString(cursor
                            .getColumnIndex("guid"));
                if (currentGuid.compareTo(compareGuid) == 0)
                {
                    // When the row has the same guid as the previous one, it is turned into a step
                    // of the current item.
                    item.addStep(new LowFiStepItemBO(cursor));
                }
                else
                {
                    // A new guid closes the previous item. The first row of each run sets the id,
                    // and the title from its description column, but is not itself added as a
                    // step. For example, rows (g1,0), (g1,1), (g2,0) give two items: g1 with one
                    // step and g2 with none.
                    if (item != null)
                    {
                        itemList.add(item);
                    }
                    item = new LowFiItemBO();
                    item.setLowFiId(currentGuid);
                    item.setTitle(cursor
                        .getString(cursor
                            .getColumnIndex("description")));
                    compareGuid = currentGuid;
                }
            }
            // The last item is added only after the loop ends, because no later guid change closes
            // it. With no rows, item is null and an empty list is returned.
            if (item != null)
            {
                itemList.add(item);
            }
            return itemList;
        }
        catch (SQLiteDatabaseCorruptException e)
        {
            throw new DataBaseCorruptException(e);
        }
        catch (UnableToOpenDataBaseException e)
        {
            throw new DataBaseFullException(e);
        }
        catch (SQLiteDiskIOException e)
        {
            throw new DataBaseFullException(e);
        }
        catch (SQLiteFullException e)
        {
            throw new DataBaseFullException(e);
        }
        finally
        {
            iAmDone(cursor, db);
        }
    }

    /*
     * (non-Javadoc)
     *
     * @see
     * com.sonyericsson.ia.model.support.dao.ILowFiDAO#findItemsByGuid(java.
     * lang .String)
     */
    @Override
    public LowFiItemBO findItemsByGuid(final String guid)
        throws DataBaseFullException
    {
        SQLiteDatabase db = null;
        Cursor cursor = null;
        try
        {
            final String whereClause = "guid = ?";
            final String[] whereArgs =
                {
                    guid
                };
            db = getReadableDatabase();
            cursor =
                db.query("SUP_LOWFI", LowFi.FULL_PROJECTION, whereClause,
                    whereArgs, null, null,
                    "step");
            // Returns null when the guid has no rows. The item is built from the cursor on its
            // lowest-step row before the finally block passes the cursor to iAmDone, so the
            // constructor must read every row it needs here.
            if (cursor.moveToFirst())
            {
                return new LowFiItemBO(cursor);
            }
        }
        catch (SQLiteDatabaseCorruptException e)
        {
            throw new DataBaseCorruptException(e);
        }
        catch (UnableToOpenDataBaseException e)
        {
            throw new DataBaseFullException(e);
        }
        catch (SQLiteDiskIOException e)
        {
            throw new DataBaseFullException(e);
        }
        catch (SQLiteFullException e)
        {
            throw new DataBaseFullException(e);
        }
        catch (SQLiteMisuseException e)
        {
            // This is the only method that also translates SQLiteMisuseException.
            throw new DataBaseMisuseException(e);
        }
        finally
        {
            iAmDone(cursor, db);
        }
        return null;
    }

    /*
     * (non-Javadoc)
     *
     * @see com.sonyericsson.ia.model.support.dao.ILowFiDAO#
     * findLowFiByTitleDescription(java.lang.String)
     */
    @Override
    public List<ILowFiItemBO> findLowFiByTitleDescription(
        final String description) throws DataBaseFullException
    {
        SQLiteDatabase db = null;
        Cursor cursor = null;
        List<ILowFiItemBO> itemList = null;
        try
        {
            // A null description returns null without opening the database. db then stays null,
            // which is why the finally block checks it before calling iAmDone.
            if (description != null)
            {
                itemList = new ArrayList<ILowFiItemBO>();
                db = getReadableDatabase();
                // The pattern is matched unchanged against the lower-cased description, so any
                // wildcards and any lower-casing of the search text must come from the caller.
                // DISTINCT over the full projection still yields one row per step, so one guid can
                // appear several times in a row.
                cursor =
                    db.query(true, "SUP_LOWFI", LowFi.FULL_PROJECTION,
                        "lower(description) like ?",
                        new String[] {description}, null, null, "guid", null);
                String lowFiGuid = "invalid";
                while (cursor.moveToNext())
                {
                    int guidIndex =
                        cursor.getColumnIndex("guid");
                    // Because rows are ordered by guid, comparing with the previous guid loads
                    // each matching item once; for rows g1, g1, g2, findItemsByGuid runs twice.
                    // That call runs getReadableDatabase and iAmDone itself while this cursor is
                    // still open.
                    if (lowFiGuid.compareTo(cursor.getString(guidIndex)) != 0)
                    {
                        lowFiGuid = cursor.getString(guidIndex);
                        itemList.add(findItemsByGuid(lowFiGuid));
                    }
                }
            }
        }
        catch (SQLiteDatabaseCorruptException e)
        {
            throw new DataBaseCorruptException(e);
        }
        catch (UnableToOpenDataBaseException e)
        {
            throw new DataBaseFullException(e);
        }
        catch (SQLiteDiskIOException e)
        {
            throw new DataBaseFullException(e);
        }
        catch (SQLiteFullException e)
        {
            throw new DataBaseFullException(e);
        }
        finally
        {
            if (db != null)
            {
                iAmDone(cursor, db);
            }
        }
        return itemList;
    }

    /*
     * (non-Javadoc)
     *
     * @see
     * com.sonyericsson.ia.model.support.dao.ILowFiDAO#insert(com.sonyericsson
     * .ia.model.support.businessobject.ILowFiItemBO)
     */
    @Override
    public long insert(final ILowFiItemBO item) throws DataBaseFullException
    {
        SQLiteDatabase db = null;
        try
        {
            db = getWritableDatabase();
            long id =
                db.insert("SUP_LOWFI", null, item.getContentValues());
            // A negative id from SQLiteDatabase.insert means the row was not stored. Steps are
            // written only after the item row succeeds.
            if (id >= 0)
            {
                List<ILowFiStepItemBO> steps = item.getSteps();
                // Steps go into the same table as separate rows, and the loop stops at the first
                // failed step, so the result is negative if any row failed. Otherwise it is the
                // row id of the last row written: the second step's id for an item with two steps,
                // or the item row's id when there are no steps.
                for (int i = 0; i < steps.size(); i++)
                {
                    id =
                        db.insert("SUP_LOWFI", null, steps.get(i)
                            .getContentValues());
                    if (id < 0)
                    {
                        break;
                    }
                }
            }
            return id;
        }
        catch (SQLiteDatabaseCorruptException e)
        {
            throw new DataBaseCorruptException(e);
        }
        catch (UnableToOpenDataBaseException e)
        {
            throw new DataBaseFullException(e);
        }
        catch (SQLiteDiskIOException e)
        {
            throw new DataBaseFullException(e);
        }
        catch (SQLiteFullException e)
        {
            throw new DataBaseFullException(e);
        }
        finally
        {
            iAmDone(db);
        }
    }

    /*
     * (non-Javadoc)
     *
     * @see
     * com.sonyericsson.ia.model.support.dao.ILowFiDAO#updateFields(com.sonyericsson
     * .ia.model.support.businessobject.ILowFiItemBO)
     */
    @Override
    public void updateFields(final ILowFiItemBO item)
        throws DataBaseFullException
    {
        SQLiteDatabase db = null;
        try
        {
            db = getWritableDatabase();
            // The delete and the re-insert run in one transaction so the item is replaced as a
            // whole.
            db.beginTransaction();
            try
            {
                // Removes the item row and all its step rows, since they share the guid.
                db.delete("SUP_LOWFI", "guid = ?", new String[]
                    {
                        item.getLowFiId()
                    });
                // insert shares this method's database handle, so it runs inside the transaction,
                // and the old rows are kept unless every new row is stored.
                if (insert(item) >= 0)
                {
                    db.setTransactionSuccessful();
                }
            }
            finally
            {
                // Without setTransactionSuccessful, endTransaction rolls back the delete. It also
                // runs when insert throws, before the exception is translated below.
                db.endTransaction();
            }
        }
        catch (SQLiteDatabaseCorruptException e)
        {
            throw new DataBaseCorruptException(e);
        }
        catch (UnableToOpenDataBaseException e)
        {
            throw new DataBaseFullException(e);
        }
        catch (SQLiteDiskIOException e)
        {
            throw new DataBaseFullException(e);
        }
        catch (SQLiteFullException e)
        {
            throw new DataBaseFullException(e);
        }
        finally
        {
            iAmDone(db);
        }
    }
}
