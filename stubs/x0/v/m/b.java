// Stands for androidx.room.util.DBUtil: a() runs a query on the database.
package x0.v.m;

import android.database.Cursor;
import android.os.CancellationSignal;

import androidx.room.RoomDatabase;
import androidx.room.util.DBUtil;

public final class b {
    private b() {}

    public static Cursor a(RoomDatabase database, x0.v.i query, boolean maybeCopy, CancellationSignal signal) {
        return DBUtil.query(database, query.query, maybeCopy, signal);
    }
}
