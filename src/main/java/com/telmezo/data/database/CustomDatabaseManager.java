/*
 * Opens the SQLite database "TelmezoCustom" and registers its three tables (queued jobs, episodes
 * and episode plays), so that the base manager creates or upgrades them. The two-argument
 * constructor pins schema version 29. Raising that number makes SQLiteOpenHelper run onUpgrade on
 * devices holding an older version.
 */
package com.telmezo.data.database;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import com.telmezo.data.bus.EventBus;
import com.telmezo.data.database.tables.DatabaseTable;
import com.telmezo.data.database.tables.Episodes;
import com.telmezo.data.database.tables.EpisodesPlays;
import com.telmezo.data.database.tables.QueuedJobs;

import java.util.Map;

/**
 * Database named "TelmezoCustom" holding queued jobs, episodes and episode plays.
 */
public class CustomDatabaseManager extends DatabaseManager {
    /* ********************************************************************************************
     * Constructor / Destructor
     * ******************************************************************************************* */

    public CustomDatabaseManager(Context context, EventBus bus) {
        // Default schema version, used unless a caller passes one through the other constructor.
        this(context, bus, 29);
    }

    public CustomDatabaseManager(Context context, EventBus bus, int version) {
        super(context, bus, "TelmezoCustom", version);
    }

    /* ********************************************************************************************
     * Other Methods
     * ******************************************************************************************* */

    @Override
    protected void _onConfigureTables(SQLiteDatabase db, Map<Class, DatabaseTable> tables) {
        // The order of these puts is the order in which tables are created and upgraded, since the
        // base class stores them in a LinkedHashMap.
        tables.put(QueuedJobs.class, new QueuedJobs(db));
        tables.put(Episodes.class, new Episodes(db, true, false, false, false));
        tables.put(EpisodesPlays.class, new EpisodesPlays(db));
    }
}
