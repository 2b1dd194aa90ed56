// Stands for androidx.room.RoomSQLiteQuery (a final class), which it holds: g() acquires one,
// B/u/V bind null, text and numbers, o() releases it.
package x0.v;

import androidx.room.RoomSQLiteQuery;

public final class i {
    public final RoomSQLiteQuery query;

    private i(RoomSQLiteQuery query) { this.query = query; }

    public static i g(String sql, int argumentCount) { return new i(RoomSQLiteQuery.acquire(sql, argumentCount)); }

    public void B(int index) { query.bindNull(index); }

    public void u(int index, String value) { query.bindString(index, value); }

    public void V(int index, long value) { query.bindLong(index, value); }

    public void o() { query.release(); }
}
