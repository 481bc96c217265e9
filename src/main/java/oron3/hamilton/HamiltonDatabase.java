/*
 * Holds one process-wide helper for hamilton.db, built on first use, whose two tables store Event
 * rows with columns taken from Event's @DataField fields.
 */
package oron3.hamilton;

import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import oron3.hamilton.datatypes.Event;
import oron3.hamilton.genericdb.Table;

/**
 * The app's SQLite database: the full event history and the current level's undo queue.
 */
public class HamiltonDatabase extends SQLiteOpenHelper {
    private static final String NAME = "hamilton.db";
    private static final int VERSION = 1;
    private static HamiltonDatabase instance;

    public final Table<Event> eventTable = new Table<Event>(this, "events", Event.class);
    public final Table<Event> movesQueue = new Table<Event>(this, "moves_queue", Event.class);

    private HamiltonDatabase() {
        // Reads HamiltonApp.app, so getInstance works only after the application's onCreate has
        // set it.
        super(HamiltonApp.app, NAME, null, VERSION);
    }

    public static synchronized HamiltonDatabase getInstance() {
        if (instance == null) {
            instance = new HamiltonDatabase();
        }
        return instance;
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // SQLite calls this only when hamilton.db does not exist yet, so both tables are created
        // together on first open.
        eventTable.create(db);
        movesQueue.create(db);
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }
}
