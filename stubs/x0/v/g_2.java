// Stands for androidx.room.RoomDatabase under the short name the DAOs use; each member hands on to it.
package x0.v;

import androidx.room.RoomDatabase;

public abstract class g_2 extends RoomDatabase {
    public void b() { assertNotSuspendingTransaction(); }

    public void c() { beginTransaction(); }

    public void l() { setTransactionSuccessful(); }

    public void h() { endTransaction(); }

    public x0.x.a.f.f e(String sql) { return new x0.x.a.f.f(compileStatement(sql)); }
}
