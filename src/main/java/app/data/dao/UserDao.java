/*
 * Keeps user rows in the SQLite table user through Room and merges incoming users into them.
 * saveUser opens an outer transaction and calls upsertUser, which builds a UserRoom with key 0.
 * updateExistingUser merges that row into one found by id or msisdn, and the row is inserted only
 * when no stored row was updated; realtime info is then saved by msisdn. The five protected
 * getters all go through queryUsers, which binds each argument by its type and turns every
 * selected row into a UserRoom.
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

import app.data.entity.UserRoom;

import com.prinora.data.helper.WolaMapsRoomDatabase;
import com.prinora.domain.entity.RealtimeInfo;
import com.prinora.domain.entity.User;

import java.util.concurrent.atomic.AtomicBoolean;

import kotlin.jvm.internal.Intrinsics;

public final class UserDao extends UserRepository {
    /**
     * Room database used for every query and transaction in this class.
     */
    public final RoomDatabase database;

    /**
     * Inserts with OR ABORT, so a constraint conflict throws instead of being skipped.
     */
    public final EntityInsertionAdapter<UserRoom> insertAdapter;

    /**
     * Rewrites every column of the row whose fake_id equals the entity's rowId; handle() returns
     * the changed-row count.
     */
    public final EntityDeletionOrUpdateAdapter<UserRoom> updateAdapter;

    public UserDao(WolaMapsRoomDatabase __db) {
        super(__db);
        this.database = __db;
        this.insertAdapter = new EntityInsertionAdapter(__db) {
            @Override
            public String createQuery() {
                // nullif(?, 0) stores NULL instead of 0 in fake_id; since upsertUser always builds
                // its row with rowId 0, the rows it inserts get NULL bound there.
                return "INSERT OR ABORT INTO `user` (`fake_id`,`id`,`msisdn`,`username`,`simplified_username`,`picture`,`lastActivity`,`registered_user`,`my_contact`) VALUES (nullif(?, 0),?,?,?,?,?,?,?,?)";
            }

            @Override
            public void bind(SupportSQLiteStatement statement, Object o) {
                UserRoom entity = (UserRoom) o;
                // Placeholders follow the column list: rowId, userId, msisdn, username,
                // simplifiedUsername, avatarUrl (picture), updatedAt (lastActivity), verified
                // (registered_user) and active (my_contact).
                statement.bindLong(1, entity.rowId);
                if (entity.userId == null) {
                    statement.bindNull(2);
                } else {
                    statement.bindString(2, entity.userId);
                }
                if (entity.msisdn == null) {
                    statement.bindNull(3);
                } else {
                    statement.bindString(3, entity.msisdn);
                }
                if (entity.username == null) {
                    statement.bindNull(4);
                } else {
                    statement.bindString(4, entity.username);
                }
                if (entity.simplifiedUsername == null) {
                    statement.bindNull(5);
                } else {
                    statement.bindString(5, entity.simplifiedUsername);
                }
                if (entity.avatarUrl == null) {
                    statement.bindNull(6);
                } else {
                    statement.bindString(6, entity.avatarUrl);
                }
                statement.bindLong(7, entity.updatedAt);
                // verified and active are stored as 1 or 0.
                final int _tmp = entity.verified ? 1 : 0;
                statement.bindLong(8, _tmp);
                final int _tmp_1 = entity.active ? 1 : 0;
                statement.bindLong(9, _tmp_1);
            }
        };
        this.updateAdapter = new EntityDeletionOrUpdateAdapter(__db) {
            @Override
            public String createQuery() {
                return "UPDATE OR ABORT `user` SET `fake_id` = ?,`id` = ?,`msisdn` = ?,`username` = ?,`simplified_username` = ?,`picture` = ?,`lastActivity` = ?,`registered_user` = ?,`my_contact` = ? WHERE `fake_id` = ?";
            }

            @Override
            public void bind(SupportSQLiteStatement statement, Object o) {
                UserRoom entity = (UserRoom) o;
                statement.bindLong(1, entity.rowId);
                if (entity.userId == null) {
                    statement.bindNull(2);
                } else {
                    statement.bindString(2, entity.userId);
                }
                if (entity.msisdn == null) {
                    statement.bindNull(3);
                } else {
                    statement.bindString(3, entity.msisdn);
                }
                if (entity.username == null) {
                    statement.bindNull(4);
                } else {
                    statement.bindString(4, entity.username);
                }
                if (entity.simplifiedUsername == null) {
                    statement.bindNull(5);
                } else {
                    statement.bindString(5, entity.simplifiedUsername);
                }
                if (entity.avatarUrl == null) {
                    statement.bindNull(6);
                } else {
                    statement.bindString(6, entity.avatarUrl);
                }
                statement.bindLong(7, entity.updatedAt);
                final int _tmp = entity.verified ? 1 : 0;
                statement.bindLong(8, _tmp);
                final int _tmp_1 = entity.active ? 1 : 0;
                statement.bindLong(9, _tmp_1);
                // Placeholder 10 is the current rowId for WHERE fake_id = ?; placeholder 1 sets
                // fake_id to that same value, so the key is unchanged.
                statement.bindLong(10, entity.rowId);
            }
        };
        new AtomicBoolean(false);
    }

    // Updates the matching stored user or inserts a new one, then saves its realtime info if present.
    public static void upsertUser(UserDao dao, User entityToSave) {
        // Any exception, including the checked one built below, is caught and rethrown unchanged
        // through rethrowUnchecked, which is why the method declares no throws clause.
        try {
            String id = entityToSave.getId();
            String msisdn = entityToSave.getMsisdn();
            String username = entityToSave.getUsername();
            String simpleUsername = entityToSave.getSimpleUsername().getValue();
            String picture = entityToSave.getPicture();
            long lastActivity = entityToSave.getLastActivity();
            boolean isWolaUser = entityToSave.isWolaUser();
            boolean isMyContact = entityToSave.isMyContact();
            // rowId 0 marks the row as new: the update path works on the stored row instead, and
            // the insert turns the 0 into NULL through nullif.
            UserRoom room = new UserRoom(0, id, msisdn, username, simpleUsername, picture, lastActivity,
                    isWolaUser, isMyContact);
            String avatarUrl = room.avatarUrl;
            // A missing picture is stored as an empty string, so the merge also replaces a stored
            // picture with an empty one when the incoming user has none.
            room.avatarUrl = avatarUrl == null ? "" : avatarUrl;
            dao.database.beginTransaction();
            int updated;
            try {
                updated = updateExistingUser(dao, room);
                dao.database.setTransactionSuccessful();
            } finally {
                dao.database.endTransaction();
            }
            // Inserts only when the merge did not update exactly one row, which covers the case
            // where no stored user matched and 0 came back.
            if (updated != 1) {
                dao.database.assertNotSuspendingTransaction();
                dao.database.beginTransaction();
                long rowId;
                try {
                    rowId = dao.insertAdapter.insertAndReturnId(room);
                    dao.database.setTransactionSuccessful();
                } finally {
                    dao.database.endTransaction();
                }
                // A negative id means the insert reported failure; the Exception thrown here
                // leaves through the catch below unwrapped.
                if (rowId < 0L) {
                    String message = "Error saving user " + room;
                    throw new Exception(message);
                }
            }
            // Realtime info is saved after the user row, keyed by msisdn; a null value skips this
            // step.
            RealtimeInfo realtimeInfo = entityToSave.getRealtimeInfo();
            if (realtimeInfo != null) {
                dao.realtimeInfoDao.saveRealtimeInfo(entityToSave.getMsisdn(), realtimeInfo);
            }
        } catch (Throwable thrown) {
            throw rethrowUnchecked(thrown);
        }
    }

    // Merges the user into the stored row with the same id or msisdn; returns the number of updated rows.
    public static int updateExistingUser(UserDao dao, UserRoom user) {
        String userId = user.userId;
        String msisdn = user.msisdn;
        // Matches on id or msisdn, so a stored row found by either value is merged; when the two
        // match different rows, only the first row the cursor returns is used.
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire("\n        SELECT * FROM user\n        WHERE id = ?\n        OR msisdn = ?\n    ", 2);
        // A null id or msisdn binds NULL, which never equals anything, so only the other value can
        // match; with both null nothing matches and 0 is returned.
        if (userId == null) {
            _statement.bindNull(1);
        } else {
            _statement.bindString(1, userId);
        }
        if (msisdn == null) {
            _statement.bindNull(2);
        } else {
            _statement.bindString(2, msisdn);
        }
        dao.database.assertNotSuspendingTransaction();
        UserRoom existing = null;
        int updated = 0;
        final Cursor _cursor = DBUtil.query(dao.database, _statement, false, null);
        try {
            final int _cursorIndexOfRowId = CursorUtil.getColumnIndexOrThrow(_cursor, "fake_id");
            final int _cursorIndexOfUserId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
            final int _cursorIndexOfMsisdn = CursorUtil.getColumnIndexOrThrow(_cursor, "msisdn");
            final int _cursorIndexOfUsername = CursorUtil.getColumnIndexOrThrow(_cursor, "username");
            final int _cursorIndexOfSimplifiedUsername = CursorUtil.getColumnIndexOrThrow(_cursor, "simplified_username");
            final int _cursorIndexOfAvatarUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "picture");
            final int _cursorIndexOfUpdatedAt = CursorUtil.getColumnIndexOrThrow(_cursor, "lastActivity");
            final int _cursorIndexOfVerified = CursorUtil.getColumnIndexOrThrow(_cursor, "registered_user");
            final int _cursorIndexOfActive = CursorUtil.getColumnIndexOrThrow(_cursor, "my_contact");
            if (_cursor.moveToFirst()) {
                final int _tmpRowId = _cursor.getInt(_cursorIndexOfRowId);
                final String _tmpUserId = _cursor.getString(_cursorIndexOfUserId);
                final String _tmpMsisdn = _cursor.getString(_cursorIndexOfMsisdn);
                final String _tmpUsername = _cursor.getString(_cursorIndexOfUsername);
                final String _tmpSimplifiedUsername = _cursor.getString(_cursorIndexOfSimplifiedUsername);
                final String _tmpAvatarUrl = _cursor.getString(_cursorIndexOfAvatarUrl);
                final long _tmpUpdatedAt = _cursor.getLong(_cursorIndexOfUpdatedAt);
                final boolean _tmpVerified = _cursor.getInt(_cursorIndexOfVerified) != 0;
                final boolean _tmpActive = _cursor.getInt(_cursorIndexOfActive) != 0;
                existing = new UserRoom(_tmpRowId, _tmpUserId, _tmpMsisdn, _tmpUsername, _tmpSimplifiedUsername,
                        _tmpAvatarUrl, _tmpUpdatedAt, _tmpVerified, _tmpActive);
            }
        } finally {
            _cursor.close();
            _statement.release();
        }
        // With no match, updated stays 0 and upsertUser inserts instead.
        if (existing != null) {
            // my_contact and registered_user only ever go from false to true: a stored true with
            // an incoming false stays true.
            existing.active = user.active || existing.active;
            existing.verified = user.verified || existing.verified;
            // id and msisdn are replaced only when they differ from each other: an incoming user
            // with id u1 and msisdn m1 overwrites both, while one whose id equals its msisdn, or
            // whose two values are both null, keeps the stored pair.
            if (!Intrinsics.areEqual(user.userId, user.msisdn)) {
                existing.userId = user.userId;
                existing.msisdn = user.msisdn;
            }
            // Names are taken from the incoming user only when it is flagged active (my_contact);
            // otherwise the stored names stay.
            if (user.active) {
                existing.username = user.username;
                existing.simplifiedUsername = user.simplifiedUsername;
            }
            // The picture is always replaced, unlike the names.
            existing.avatarUrl = user.avatarUrl;
            long updatedAt = user.updatedAt;
            // lastActivity only moves forward: incoming 100 over stored 200 keeps 200, while
            // incoming 300 sets 300.
            if (updatedAt > existing.updatedAt) {
                existing.updatedAt = updatedAt;
            }
            dao.database.assertNotSuspendingTransaction();
            dao.database.beginTransaction();
            try {
                // The update targets existing.rowId, the fake_id read from the cursor above.
                updated = dao.updateAdapter.handle(existing);
                dao.database.setTransactionSuccessful();
            } finally {
                dao.database.endTransaction();
            }
        }
        return updated;
    }

    /**
     * Nests the update and insert transactions of upsertUser inside this one, so those writes
     * commit together only when it ends successfully.
     */
    @Override
    public void saveUser(final User entityToSave) {
        // upsertUser runs between beginTransaction() and endTransaction(); when it throws,
        // setTransactionSuccessful() is skipped and endTransaction() still runs.
        this.database.beginTransaction();
        try {
            upsertUser(this, entityToSave);
            this.database.setTransactionSuccessful();
        } finally {
            this.database.endTransaction();
        }
    }

    // Throws any throwable without declaring it.
    private static <T extends Throwable> RuntimeException rethrowUnchecked(Throwable thrown) throws T {
        // The cast to T is unchecked and erased, so nothing is checked at runtime and the original
        // throwable, checked or not, propagates; the RuntimeException return type only lets
        // callers write throw in front of the call.
        throw (T) thrown;
    }

    @Override
    protected UserRoom getUserRoomByMsisdn(String msisdn) {
        // Returns the first row with this msisdn, or null when none; a null msisdn binds NULL and
        // so finds nothing.
        final java.util.List<UserRoom> rows = queryUsers("SELECT * FROM user WHERE msisdn = ?", msisdn);
        return rows.isEmpty() ? null : rows.get(0);
    }

    @Override
    protected UserRoom getUserRoomById(String userId) {
        // Returns the first row with this id, or null when none matches.
        final java.util.List<UserRoom> rows = queryUsers("SELECT * FROM user WHERE id = ?", userId);
        return rows.isEmpty() ? null : rows.get(0);
    }

    @Override
    protected java.util.List<UserRoom> getUserRoomsByRegistered(boolean registered) {
        // Users whose registered_user equals the flag, sorted by username with ASCII case ignored,
        // and then by id to break ties.
        return queryUsers("SELECT * FROM user WHERE registered_user = ? ORDER BY username COLLATE NOCASE ASC, id ASC", registered ? 1L : 0L);
    }

    @Override
    protected java.util.List<UserRoom> getUserRoomsMatching(String text, Boolean registered, Boolean myContact) {
        // Each filter is bound twice, and a null one makes ? IS NULL true so that filter drops
        // out: for text an, registered true and myContact null, rows whose simplified_username
        // contains an and whose registered_user is 1 match, whatever their my_contact.
        final Long registeredFlag = registered == null ? null : (registered ? 1L : 0L);
        final Long contactFlag = myContact == null ? null : (myContact ? 1L : 0L);
        return queryUsers("SELECT * FROM user WHERE simplified_username LIKE '%' || ? || '%'"
                + " AND (? IS NULL OR registered_user = ?) AND (? IS NULL OR my_contact = ?)"
                + " ORDER BY username COLLATE NOCASE ASC, id ASC",
                text, registeredFlag, registeredFlag, contactFlag, contactFlag);
    }

    @Override
    protected java.util.List<UserRoom> getPendingTimeRequestOwnerRooms(String text) {
        // Users whose simplified_username contains the text and whose id appears as ptr_owner_id
        // in a wola row with a non-null ptr_id.
        return queryUsers("SELECT * FROM user WHERE simplified_username LIKE '%' || ? || '%'"
                + " AND id IN (SELECT ptr_owner_id FROM wola WHERE ptr_id IS NOT NULL)"
                + " ORDER BY username COLLATE NOCASE ASC, id ASC", text);
    }

    @Override
    protected java.util.List<UserRoom> getUserRoomsByIds(java.util.List<String> ids) {
        // One placeholder per id: three ids build ?,?,? and each id is then bound as a string, in
        // list order.
        final StringBuilder marks = new StringBuilder();
        for (int index = 0; index < ids.size(); index++) {
            marks.append(index == 0 ? "?" : ",?");
        }
        return queryUsers("SELECT * FROM user WHERE id IN (" + marks + ")", ids.toArray());
    }

    /** Reads the user rows the query selects, binding [arguments] to its placeholders in order. */
    private java.util.List<UserRoom> queryUsers(String sql, Object... arguments) {
        // The number of placeholders in sql must equal arguments.length; acquire sizes the bind
        // slots from it.
        final RoomSQLiteQuery statement = RoomSQLiteQuery.acquire(sql, arguments.length);
        for (int index = 0; index < arguments.length; index++) {
            final Object argument = arguments[index];
            // The bind call is chosen by runtime type: null, Long, or else a cast to String, so
            // any other argument type throws ClassCastException; index + 1 is needed because
            // placeholders count from 1.
            if (argument == null) {
                statement.bindNull(index + 1);
            } else if (argument instanceof Long) {
                statement.bindLong(index + 1, (Long) argument);
            } else {
                statement.bindString(index + 1, (String) argument);
            }
        }
        database.assertNotSuspendingTransaction();
        final Cursor cursor = DBUtil.query(database, statement, false, null);
        try {
            // Column indexes are looked up by name for each row, and a missing column throws from
            // getColumnIndexOrThrow.
            final java.util.List<UserRoom> rows = new java.util.ArrayList<>(cursor.getCount());
            while (cursor.moveToNext()) {
                rows.add(new UserRoom(
                        cursor.getInt(CursorUtil.getColumnIndexOrThrow(cursor, "fake_id")),
                        cursor.getString(CursorUtil.getColumnIndexOrThrow(cursor, "id")),
                        cursor.getString(CursorUtil.getColumnIndexOrThrow(cursor, "msisdn")),
                        cursor.getString(CursorUtil.getColumnIndexOrThrow(cursor, "username")),
                        cursor.getString(CursorUtil.getColumnIndexOrThrow(cursor, "simplified_username")),
                        cursor.getString(CursorUtil.getColumnIndexOrThrow(cursor, "picture")),
                        cursor.getLong(CursorUtil.getColumnIndexOrThrow(cursor, "lastActivity")),
                        cursor.getInt(CursorUtil.getColumnIndexOrThrow(cursor, "registered_user")) != 0,
                        cursor.getInt(CursorUtil.getColumnIndexOrThrow(cursor, "my_contact")) != 0));
            }
            return rows;
        } finally {
            // The cursor is closed and the query released even when reading a row throws.
            cursor.close();
            statement.release();
        }
    }
}
