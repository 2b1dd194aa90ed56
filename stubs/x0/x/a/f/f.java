// Stands for androidx.sqlite's framework statement: its field f is the statement the values are
// bound to; b() runs an UPDATE or DELETE, a() an INSERT.
package x0.x.a.f;

import androidx.sqlite.db.SupportSQLiteStatement;

public final class f {
    public final SupportSQLiteStatement f;

    public f(SupportSQLiteStatement statement) { this.f = statement; }

    public int b() { return f.executeUpdateDelete(); }


}
