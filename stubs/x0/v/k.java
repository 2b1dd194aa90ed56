// Stands for androidx.room.SharedSQLiteStatement: b() is its query, a() acquires it, c() releases it.
package x0.v;

import androidx.room.RoomDatabase;
import androidx.room.SharedSQLiteStatement;

public abstract class k extends SharedSQLiteStatement {
    public k(RoomDatabase database) { super(database); }

    public abstract String b();

    @Override
    protected String createQuery() { return b(); }

    public x0.x.a.f.f a() { return new x0.x.a.f.f(acquire()); }

    public void c(x0.x.a.f.f statement) { release(statement.f); }
}
