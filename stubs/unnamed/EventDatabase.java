// Stands in for datatransport SQLiteEventStore (renamed copy): hands out its database.
package unnamed;

import android.database.sqlite.SQLiteDatabase;

public interface EventDatabase {
    SQLiteDatabase getDatabase();
}
