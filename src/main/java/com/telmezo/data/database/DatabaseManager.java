/*
 * Wraps SQLiteOpenHelper so that each subclass only declares its tables. Opening the database in
 * the constructor runs onConfigure to build the class-to-table map, then onCreate or onUpgrade as
 * needed, and each of those walks every table in registration order. The names of tables created,
 * or reported as changed during an upgrade, are recorded so callers can ask hasChanged afterwards.
 * Tables are looked up by class through getTable.
 */
package com.telmezo.data.database;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.telmezo.data.bus.EventBus;
import com.telmezo.data.database.tables.DatabaseTable;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public abstract class DatabaseManager extends SQLiteOpenHelper {
    private final Logger LOGGER = LoggerFactory.getLogger(DatabaseManager.class);

    /* ********************************************************************************************
     * Member Properties
     * ******************************************************************************************* */

    private final EventBus _bus;
    private Map<Class, DatabaseTable> _tables;
    private List<String> _changedTables;

    /* ********************************************************************************************
     * Constructor / Destructor
     * ******************************************************************************************* */

    protected DatabaseManager(Context context, EventBus bus, String name, int version) {
        super(context, name, null, version);

        _bus = bus;
        // Must be created before getWritableDatabase below, because the onCreate and onUpgrade
        // callbacks that call can trigger append to this list.
        _changedTables = new ArrayList<>();

        // After calling this line, onCreate or onUpgrade will be called if needed
        SQLiteDatabase db = getWritableDatabase();

        // Make sure the tables are configured even if no callback configured them
        if(_tables == null) {
            // Fallback for when no callback built the map while the database was opened; without
            // it getTable would dereference a null _tables.
            onConfigure(db);
        }
    }

    /* ********************************************************************************************
     * Getters / Setters
     * ******************************************************************************************* */

    public <T extends DatabaseTable> T getTable(Class<T> type) {
        //noinspection unchecked
        return (T) _tables.get(type);
    }

    /* ********************************************************************************************
     * Override Methods
     * ******************************************************************************************* */

    @Override
    public void onConfigure(SQLiteDatabase db) {
        LOGGER.info("Configuring database");

        // Replaced with a new map on each call, so repeated configuration discards earlier table
        // objects instead of adding duplicates; insertion order drives the create and upgrade
        // loops.
        _tables = new LinkedHashMap<>();

        _onConfigureTables(db, _tables);
    }


    @Override
    public void onCreate(SQLiteDatabase db) {
        // In case Android doesn't call onConfigure() before onCreate(), let's call onConfigure() manually
        if(_tables == null) {
            this.onConfigure(db);
        }

        LOGGER.info("Creating database");

        // Iterate over all tables and create them
        for(DatabaseTable table : _tables.values()) {
            LOGGER.info("Creating table " + table.getName());

            // Every table counts as changed on first creation, so hasChanged returns true for all
            // of them after the database is newly created.
            table.create();

            _changedTables.add(table.getName());
        }
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // In case Android doesn't call onConfigure() before onUpgrade(), let's call onConfigure() manually
        if(_tables == null) {
            this.onConfigure(db);
        }

        LOGGER.info("Upgrading database from version " + oldVersion + " to " + newVersion);

        // Iterate over all tables and update them
        for(DatabaseTable table : _tables.values()) {
            LOGGER.info("Upgrading table " + table.getName());

            // Only tables whose upgrade returns true are recorded. For example, going from version
            // 28 to 29, a table that reports no change stays out of hasChanged.
            if(table.upgrade(oldVersion, newVersion)) {
                _changedTables.add(table.getName());
            }
        }
    }

    /* ********************************************************************************************
     * Other Methods
     * ******************************************************************************************* */

    public boolean hasChanged(String table) {
        // Matches by the name returned from getName; a table not touched during this instance's
        // create or upgrade gives false.
        return _changedTables.contains(table);
    }

    /* ********************************************************************************************
     * Abstract Methods
     * ******************************************************************************************* */

    protected abstract void _onConfigureTables(SQLiteDatabase db, Map<Class, DatabaseTable> tables);
}
