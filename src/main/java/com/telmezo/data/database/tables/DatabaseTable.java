package com.telmezo.data.database.tables;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

public abstract class DatabaseTable
{
    protected final SQLiteDatabase _db;
    private final String _name;
    /**
     * Caches whether the table exists. Null means it has not been checked yet; it is set on the
     * first check and cleared by drop.
     */
    private Boolean _exists;


    /**
     * Constructor.
     *
     * @param db database instance.
     * @param name name of the table.
     */
    public DatabaseTable(SQLiteDatabase db, String name)
    {
        _db = db;
        _name = name;
        _exists = null;
    }


    /**
     * Returns the name of the table.
     *
     * @return name
     */
    public String getName()
    {
        return _name;
    }


    /**
     * Checks if this table actually exists in the database.
     *
     * @return
     */
    public boolean exists()
    {
        // Locking on this object keeps the read and fill of _exists consistent between exists()
        // and drop().
        synchronized(this) {
            return _isTableExisting();
        }
    }


    /**
     * Creates the table.
     */
    public abstract void create();


    /**
     * Called when the database is upgrading from oldVersion to newVersion.
     *
     * @param oldVersion
     * @param newVersion
     * @return returns true if the table has been changed, false otherwise
     */
    public abstract boolean upgrade(int oldVersion, int newVersion);


    /**
     * Drop the table from the database.
     */
    public void drop()
    {
        synchronized(this) {
            // Drop only if exists
            if (_isTableExisting()) {
                _db.execSQL("DROP TABLE IF EXISTS " + _name);
                _exists = false;
            }
        }
    }


    /**
     * Checks if this table actually exists in the database.
     *
     * @return
     */
    protected boolean _isTableExisting()
    {
        // Once known, the answer is never re-queried. A table created later through create() is
        // therefore still reported as missing if false was cached first.
        if (_exists != null) {
            return _exists;
        }

        Cursor cursor = null;
        try {
            cursor = _db.rawQuery("SELECT COUNT(*) FROM sqlite_master WHERE type = ? AND name = ?", new String[] {
                "table",
                this.getName()
            });

            if (cursor.getCount() == 0) {
                _exists = false;
            } else {
                cursor.moveToFirst();
                _exists = (cursor.getLong(0) > 0);
            }
        } catch (Exception ex) {
            // Any query error counts as not existing, and this is cached as well.
            _exists = false;
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }

        return _exists;
    }

}
