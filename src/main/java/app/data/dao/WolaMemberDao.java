/*
 * Stores each wola member's status as a msisdn, wola id and status row in wola_member. save turns
 * a domain WolaMember into a row and upserts it: it updates first, matching on msisdn and wola id,
 * and inserts when the update did not change exactly one row. findByWolaId reads the rows of one
 * wola, maps each through the inherited wolaMemberMapper, and attaches the user that
 * userRepository finds by msisdn. The static methods work on the database and adapters of the dao
 * they are given.
 */
package app.data.dao;

import android.database.Cursor;
import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import app.data.entity.FamiStatusRoom;

import com.prinora.data.helper.WolaMapsRoomDatabase;
import com.prinora.domain.entity.User;
import com.prinora.domain.entity.WolaMember;

import java.util.ArrayList;
import java.util.List;

import kotlin.collections.CollectionsKt;
import kotlin.jvm.internal.Intrinsics;

public final class WolaMemberDao extends WolaMemberRepository {

    public WolaMemberDao(WolaMapsRoomDatabase database) {
        super(database);
        this.database = database;
        // OR ABORT means an insert that breaks a table constraint throws instead of writing.
        this.insertionAdapter = new EntityInsertionAdapter<FamiStatusRoom>(database) {
            @Override
            public String createQuery() {
                return "INSERT OR ABORT INTO `wola_member` (`msisdn`,`wola_id`,`status`) VALUES (?,?,?)";
            }

            @Override
            public void bind(SupportSQLiteStatement statement, FamiStatusRoom value
            ) {
                final FamiStatusRoom value2 = (FamiStatusRoom)value;
                if (value2.msisdn == null) {
                    statement.bindNull(1);
                } else {
                    statement.bindString(1, value2.msisdn
                    );
                }
                if (value2.wolaId == null) {
                    statement.bindNull(2);
                } else {
                    statement.bindString(2, value2.wolaId
                    );
                }
                if (value2.status == null) {
                    statement.bindNull(3);
                } else {
                    statement.bindString(3, value2.status
                    );
                }
            }
        };
        this.updateAdapter = new EntityDeletionOrUpdateAdapter<FamiStatusRoom>(database) {
            @Override
            public String createQuery() {
                // msisdn and wola_id are both set and matched, so for an existing row only status
                // actually changes.
                return "UPDATE OR ABORT `wola_member` SET `msisdn` = ?,`wola_id` = ?,`status` = ? WHERE `msisdn` = ? AND `wola_id` = ?";
            }

            @Override
            public void bind(SupportSQLiteStatement statement, FamiStatusRoom value
            ) {
                final FamiStatusRoom value2 = (FamiStatusRoom)value;
                if (value2.msisdn == null) {
                    statement.bindNull(1);
                } else {
                    statement.bindString(1, value2.msisdn
                    );
                }
                if (value2.wolaId == null) {
                    statement.bindNull(2);
                } else {
                    statement.bindString(2, value2.wolaId
                    );
                }
                if (value2.status == null) {
                    statement.bindNull(3);
                } else {
                    statement.bindString(3, value2.status
                    );
                }
                // Parameters 4 and 5 are the WHERE key, taken from the same fields as parameters 1
                // and 2.
                if (value2.msisdn == null) {
                    statement.bindNull(4);
                } else {
                    statement.bindString(4, value2.msisdn
                    );
                }
                if (value2.wolaId == null) {
                    statement.bindNull(5);
                } else {
                    statement.bindString(5, value2.wolaId
                    );
                }
            }
        };
    }

    /**
     * Throws when entityToSave or its user is null. The update and the insert run in separate
     * transactions, so another writer can act between them.
     */
    public static void save(WolaMemberDao dao, WolaMember entityToSave) throws Exception {
        Intrinsics.checkNotNullParameter(entityToSave, "entityToSave");
        Intrinsics.checkNotNullParameter(entityToSave, "type");
        User user = entityToSave.getUser();
        Intrinsics.checkNotNull(user);
        // Row fields come from the member: the user's msisdn, the status text and the wola id.
        String msisdn = user.getMsisdn();
        String status = entityToSave.getStatus().getStatus();
        String wolaId = entityToSave.getWolaId();
        FamiStatusRoom wolaMember = new FamiStatusRoom(msisdn, wolaId, status);

        int rowsUpdated;
        long idInserted;

        // Update the existing row first; insert only when no row was updated
        dao.database.assertNotSuspendingTransaction();
        dao.database.beginTransaction();
        try {
            rowsUpdated = dao.updateAdapter.handle(wolaMember) + 0;
            dao.database.setTransactionSuccessful();
        } finally {
            dao.database.endTransaction();
        }

        // Any count other than 1 leads to an insert. That includes 0 when no row has this msisdn
        // and wola id, and a null msisdn, since = NULL matches nothing.
        if (rowsUpdated != 1) {
            dao.database.assertNotSuspendingTransaction();
            dao.database.beginTransaction();
            try {
                idInserted = dao.insertionAdapter.insertAndReturnId(wolaMember) + 0;
                dao.database.setTransactionSuccessful();
            } finally {
                dao.database.endTransaction();
            }

            // A negative id means the insert produced no row; the exception names the row through
            // its toString.
            if (idInserted < 0) {
                throw new Exception("Error saving wola " + wolaMember);
            }
        }

    }

    /**
     * Returns an empty list for a wola with no rows; each row found costs one extra user lookup.
     */
    public static ArrayList<WolaMember> findByWolaId(WolaMemberDao dao, final String wolaId) {
        Intrinsics.checkNotNullParameter(wolaId, "wolaId");
        List<FamiStatusRoom> wolaMemberRoom;
        ArrayList<WolaMember> wolaMembers = new ArrayList<>();

        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire("SELECT * FROM wola_member WHERE wola_id = ?", 1);
        _statement.bindString(1, wolaId);

        dao.database.assertNotSuspendingTransaction();
        Cursor cursor = DBUtil.query(dao.database, _statement, false, null);
        try {
            final int msisdn = CursorUtil.getColumnIndexOrThrow(cursor, "msisdn");
            final int _wolaId = CursorUtil.getColumnIndexOrThrow(cursor, "wola_id");
            final int status = CursorUtil.getColumnIndexOrThrow(cursor, "status");
            final ArrayList<FamiStatusRoom> wolaMember = new ArrayList<>(cursor.getCount());

            FamiStatusRoom _item;
            while (cursor.moveToNext()) {
                final String _item_msisdn = cursor.getString(msisdn);
                final String _item_wolaId = cursor.getString(_wolaId);
                final String _item_status = cursor.getString(status);
                _item = new FamiStatusRoom(_item_msisdn, _item_wolaId, _item_status);
                wolaMember.add(_item);
            }
            wolaMemberRoom = wolaMember;
        } finally {
            // The cursor and pooled query are released before the loop, so the user lookups below
            // run with this query's cursor already closed.
            cursor.close();
            _statement.release();
        }


        for (FamiStatusRoom famiStatusRoom : wolaMemberRoom) {
            wolaMembers.add(dao.wolaMemberMapper.map(famiStatusRoom));

            // The member just mapped is the last element of the list, so the user is set on it.
            WolaMember wolaMember = (WolaMember) CollectionsKt.last(wolaMembers);
            String msisdn = famiStatusRoom.msisdn;
            // Throws if a stored row has a null msisdn, which ends the whole lookup.
            Intrinsics.checkNotNullParameter(msisdn, "value");
            User user = dao.userRepository.getUserByMsisdn(msisdn);
            wolaMember.setUser(user);
        }

        return wolaMembers;
    }

    /**
     * Set in the constructor after the superclass is built; the static methods reach these fields
     * through their dao parameter.
     */
    public final RoomDatabase database;
    public final EntityInsertionAdapter<FamiStatusRoom> insertionAdapter;
    public final EntityDeletionOrUpdateAdapter<FamiStatusRoom> updateAdapter;
}
