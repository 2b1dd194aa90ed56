// Stands for androidx.room.EntityInsertionAdapter: b() is its query, d() binds a row, e() inserts one.
package x0.v;

import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.sqlite.db.SupportSQLiteStatement;

public abstract class c<T> extends EntityInsertionAdapter<T> {
    public c(RoomDatabase database) { super(database); }

    public abstract String b();

    public abstract void d(x0.x.a.f.f statement, T value);

    @Override
    protected String createQuery() { return b(); }

    @Override
    protected void bind(SupportSQLiteStatement statement, T value) { d(new x0.x.a.f.f(statement), value); }

    public long e(T value) { return insertAndReturnId(value); }
}
