// Stands for androidx.room.EntityDeletionOrUpdateAdapter: b() is its query, d() binds a row, e() runs it.
package x0.v;

import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.room.RoomDatabase;
import androidx.sqlite.db.SupportSQLiteStatement;

public abstract class b<T> extends EntityDeletionOrUpdateAdapter<T> {
    public b(RoomDatabase database) { super(database); }

    public abstract String b();

    public abstract void d(x0.x.a.f.f statement, T value);

    @Override
    protected String createQuery() { return b(); }

    @Override
    protected void bind(SupportSQLiteStatement statement, T value) { d(new x0.x.a.f.f(statement), value); }

    public int e(T value) { return handle(value); }
}
