/*
 * Stores and reads queued delegation messages in the pending_delegation_message table, converting
 * between the Room row type and the domain message. The constructor builds two adapters on the
 * shared database: an insert adapter used by save, and a delete adapter keyed on kind_int and
 * timestamp that insert uses. getAll reads every row oldest first and maps each one to a domain
 * message. insert turns a domain message into a row and removes the stored rows it matches. Every
 * write runs in its own transaction, after Room checks that the blocking call is not made inside a
 * suspending transaction.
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

import com.prinora.domain.entity.PendingDelegationMessage;

import app.data.entity.PendingDelegationMessageRoom;

import kotlin.collections.CollectionsKt;

import java.util.ArrayList;
import java.util.List;

import kotlin.jvm.internal.Intrinsics;

public final class PendingDelegationMessageDao extends AbstractRepository {
    /**
     * Database that every query and transaction here runs on, and that both adapters are bound to.
     */
    public final RoomDatabase database;
    public final EntityInsertionAdapter<PendingDelegationMessageRoom> insertionAdapter;

    /**
     * The delete adapter's WHERE clause uses only kind_int and timestamp, so username and
     * kind_name play no part in which rows match.
     */
    public final EntityDeletionOrUpdateAdapter<PendingDelegationMessageRoom> deleteAdapter;
    public PendingDelegationMessageDao(RoomDatabase database) {
        super();
        this.database = database;
        this.insertionAdapter = new EntityInsertionAdapter<PendingDelegationMessageRoom>(database) {
            @Override
            public String createQuery() {
                // OR ABORT means a row that breaks a table constraint makes the insert throw
                // instead of replacing the stored row.
                return "INSERT OR ABORT INTO `pending_delegation_message` (`username`,`kind_int`,`kind_name`,`timestamp`) VALUES (?,?,?,?)";
            }

            @Override
            public void bind(SupportSQLiteStatement statement, PendingDelegationMessageRoom value) {
                final PendingDelegationMessageRoom value2 = value;
                // Null username and kind_name are bound as SQL NULL, while kind_int and timestamp
                // are primitives and are always bound as numbers.
                if (value2.username == null) {
                    statement.bindNull(1);
                } else {
                    statement.bindString(1, value2.username);
                }
                long _tmp;
                _tmp = value2.kindInt;
                statement.bindLong(2, _tmp);
                if (value2.kindName == null) {
                    statement.bindNull(3);
                } else {
                    statement.bindString(3, value2.kindName);
                }
                long _tmp_1;
                _tmp_1 = value2.timestamp;
                statement.bindLong(4, _tmp_1);
            }
        };

        this.deleteAdapter = new EntityDeletionOrUpdateAdapter<PendingDelegationMessageRoom>(database) {
            @Override
            public String createQuery() {
                return "DELETE FROM `pending_delegation_message` WHERE `kind_int` = ? AND `timestamp` = ?";
            }

            @Override
            public void bind(SupportSQLiteStatement statement, PendingDelegationMessageRoom value) {
                final PendingDelegationMessageRoom value2 = value;
                // Parameter order follows the WHERE clause: kind_int first, timestamp second.
                statement.bindLong(1, value2.kindInt);
                statement.bindLong(2, value2.timestamp);
            }
        };

    }


    /**
     * Works on the given dao's database and returns an empty list for an empty table. The cursor
     * and the pooled query are released in finally before any mapping starts, so a mapping failure
     * cannot leave them open.
     */
    public static List<PendingDelegationMessage> getAll(PendingDelegationMessageDao dao) {
        final String _sql = "\n        SELECT *\n        FROM pending_delegation_message\n        ORDER BY timestamp ASC\n        ";
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);

        final List<PendingDelegationMessageRoom> pendingDelegationMessageRoom;
        dao.database.assertNotSuspendingTransaction();
        final Cursor cursor = DBUtil.query(dao.database, _statement, false, null);
        try {
            final int username = CursorUtil.getColumnIndexOrThrow(cursor, "username");
            final int kindInt = CursorUtil.getColumnIndexOrThrow(cursor, "kind_int");
            final int kindName = CursorUtil.getColumnIndexOrThrow(cursor, "kind_name");
            final int timestamp = CursorUtil.getColumnIndexOrThrow(cursor, "timestamp");
            // The cursor's row count sizes the list, so it does not need to grow while rows are
            // read.
            final ArrayList<PendingDelegationMessageRoom> _result = new ArrayList<>(cursor.getCount());

            PendingDelegationMessageRoom item;
            while (cursor.moveToNext()) {
                final String _item_username = cursor.getString(username);
                final int _item_kindInt = cursor.getInt(kindInt);
                final String _item_kindName = cursor.getString(kindName);
                final long _item_timestamp = cursor.getLong(timestamp);
                item = new PendingDelegationMessageRoom(_item_username, _item_kindInt, _item_kindName, _item_timestamp);
                _result.add(item);
            }
            pendingDelegationMessageRoom = _result;
        } finally {
            cursor.close();
            _statement.release();
        }

        // Capacity is the size of the row list just read.
        List<PendingDelegationMessage> result = new ArrayList<>(CollectionsKt.collectionSizeOrDefault(pendingDelegationMessageRoom, 10));

        for (PendingDelegationMessageRoom pendingDelegationMessageRoom1 : pendingDelegationMessageRoom) {

            // Only kind_int decides the kind; kind_name is read into the row but not used here.
            Intrinsics.checkNotNullParameter(pendingDelegationMessageRoom1, "pendingDelegationMessageRoom");
            // kind_int 1 is a removal, any other value an addition
            result.add(PendingDelegationMessage.fromStored(pendingDelegationMessageRoom1.timestamp, pendingDelegationMessageRoom1.username,
                    pendingDelegationMessageRoom1.kindInt != 1 ? PendingDelegationMessage.Kind.ADDITION : PendingDelegationMessage.Kind.REMOVAL));

        }

        return result;
    }

    /**
     * Stores the message and returns its row id.
     */
    public long save(PendingDelegationMessageRoom message) {
        // The insert and its commit form one transaction. If insertAndReturnId throws,
        // setTransactionSuccessful is never reached, so endTransaction in finally rolls back.
        database.assertNotSuspendingTransaction();
        database.beginTransaction();
        try {
            long rowId = insertionAdapter.insertAndReturnId(message);
            database.setTransactionSuccessful();
            return rowId;
        } finally {
            database.endTransaction();
        }
    }

    /**
     * Removes stored rows rather than adding one: the message becomes a row, and the delete
     * adapter deletes every row with the same kind_int and timestamp. It returns how many rows
     * were deleted, 0 when none matched.
     */
    public static int insert(PendingDelegationMessageDao dao, final PendingDelegationMessage pendingDelegationMessage) {
        Intrinsics.checkNotNullParameter(pendingDelegationMessage, "pendingDelegationMessage");
        int result;

        Intrinsics.checkNotNullParameter(pendingDelegationMessage, "pendingDelegationMessage");
        // The kind mapping mirrors getAll: ordinal 0 becomes kind_int 0 named ADDITION, and any
        // other ordinal becomes kind_int 1 named REMOVAL. Example: a REMOVAL message at time 1000
        // deletes the rows where kind_int = 1 and timestamp = 1000, whatever their username.
        PendingDelegationMessageRoom pendingDelegationMessageRoom = new PendingDelegationMessageRoom(
                pendingDelegationMessage.getUsername(),
                (pendingDelegationMessage.getKind().ordinal() == 0) ? 0 : 1,
                (pendingDelegationMessage.getKind().ordinal() == 0) ? PendingDelegationMessage.Kind.ADDITION.name() : PendingDelegationMessage.Kind.REMOVAL.name(),
                pendingDelegationMessage.getTime()
        );

        dao.database.assertNotSuspendingTransaction();
        dao.database.beginTransaction();
        try {
            result = dao.deleteAdapter.handle(pendingDelegationMessageRoom) + 0;
            dao.database.setTransactionSuccessful();
        } finally {
            dao.database.endTransaction();
        }

        return result;
    }
}
