// Stands for androidx.room.util.CursorUtil: m() is the index of a named column, or throws.
package x0.u;

import android.database.Cursor;

import androidx.room.util.CursorUtil;

public final class a {
    private a() {}

    public static int m(Cursor cursor, String name) { return CursorUtil.getColumnIndexOrThrow(cursor, name); }
}
