/*
 * Stores alerts in the SQLite table alert through Room. The constructor prepares one insert
 * adapter, one update adapter and five reusable statements; the methods bind values, run them, and
 * turn cursor rows into NotificationRoom objects. Saving goes saveAlert, upsertAlert,
 * getAlertById, then either the update or the insert adapter, all inside an outer transaction. The
 * mark methods change one flag for an id and, when a row changed, read it back and convert it with
 * dao.mapper into an Alert. Every write runs in its own transaction, and each cursor and statement
 * is closed or released in a finally block after use.
 */
package app.data.dao;

import android.database.Cursor;
import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.SharedSQLiteStatement;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import app.data.entity.NotificationRoom;
import app.util.MapperUtilsKt;

import com.prinora.data.helper.WolaMapsRoomDatabase;
import com.prinora.domain.entity.Alert;
import com.prinora.domain.exceptions.WolaException;

import java.util.ArrayList;
import java.util.List;

public final class AlertDao extends AlertRepository {
    /**
     * Room database used for every query and transaction here; the same object is passed to super
     * and to each adapter and statement.
     */
    public final RoomDatabase database;

    /**
     * Because of INSERT OR IGNORE, a row that breaks a constraint is skipped instead of throwing,
     * and insertAndReturnId then reports -1, which upsertAlert counts as FAILED.
     */
    public final EntityInsertionAdapter<NotificationRoom> insertAdapter;

    /**
     * Rewrites every column of the row whose id equals the entity's rowId; handle() returns how
     * many rows changed, so 0 means no stored alert had that id.
     */
    public final EntityDeletionOrUpdateAdapter<NotificationRoom> updateAdapter;

    /**
     * These five compiled statements are shared: acquire() hands one out and release() must
     * follow, which each caller does in a finally block.
     */
    public final SharedSQLiteStatement markAllNotSeenQuery;

    public final SharedSQLiteStatement deleteExpiredQuery;

    public final SharedSQLiteStatement markReadQuery;

    public final SharedSQLiteStatement markNotSeenQuery;

    public final SharedSQLiteStatement deleteByIdQuery;

    public AlertDao(WolaMapsRoomDatabase __db) {
        super(__db);
        this.database = __db;
        this.insertAdapter = new EntityInsertionAdapter(__db) {
            @Override
            public String createQuery() {
                // Placeholders 1 to 9 follow this column list; bind() fills them from rowId,
                // timestamp, enabled (unread), dismissed (not_seen), subtitle (image), message,
                // action, payload (action_route) and expiresAt (endDate), in that order.
                return "INSERT OR IGNORE INTO `alert` (`id`,`timestamp`,`unread`,`not_seen`,`image`,`message`,`action`,`action_route`,`endDate`) VALUES (?,?,?,?,?,?,?,?,?)";
            }

            @Override
            public void bind(SupportSQLiteStatement statement, Object o) {
                NotificationRoom entity = (NotificationRoom) o;
                // Each nullable field binds SQL NULL when absent rather than a string value.
                if (entity.rowId == null) {
                    statement.bindNull(1);
                } else {
                    statement.bindString(1, entity.rowId);
                }
                statement.bindLong(2, entity.timestamp);
                // Booleans are stored as 1 or 0; the readers below treat any nonzero value as
                // true.
                final int _tmp = entity.enabled ? 1 : 0;
                statement.bindLong(3, _tmp);
                final int _tmp_1 = entity.dismissed ? 1 : 0;
                statement.bindLong(4, _tmp_1);
                if (entity.subtitle == null) {
                    statement.bindNull(5);
                } else {
                    statement.bindString(5, entity.subtitle);
                }
                if (entity.message == null) {
                    statement.bindNull(6);
                } else {
                    statement.bindString(6, entity.message);
                }
                if (entity.action == null) {
                    statement.bindNull(7);
                } else {
                    statement.bindString(7, entity.action);
                }
                if (entity.payload == null) {
                    statement.bindNull(8);
                } else {
                    statement.bindString(8, entity.payload);
                }
                // expiresAt is a boxed Long, so an alert without an end date keeps endDate as
                // NULL.
                if (entity.expiresAt == null) {
                    statement.bindNull(9);
                } else {
                    statement.bindLong(9, entity.expiresAt);
                }
            }
        };
        this.updateAdapter = new EntityDeletionOrUpdateAdapter(__db) {
            @Override
            public String createQuery() {
                // Placeholders 1 to 9 take the new values in the insert's order and placeholder 10
                // the id for the WHERE clause; both come from rowId, so the id itself never
                // changes through this update.
                return "UPDATE OR ABORT `alert` SET `id` = ?,`timestamp` = ?,`unread` = ?,`not_seen` = ?,`image` = ?,`message` = ?,`action` = ?,`action_route` = ?,`endDate` = ? WHERE `id` = ?";
            }

            @Override
            public void bind(SupportSQLiteStatement statement, Object o) {
                NotificationRoom entity = (NotificationRoom) o;
                if (entity.rowId == null) {
                    statement.bindNull(1);
                } else {
                    statement.bindString(1, entity.rowId);
                }
                statement.bindLong(2, entity.timestamp);
                final int _tmp = entity.enabled ? 1 : 0;
                statement.bindLong(3, _tmp);
                final int _tmp_1 = entity.dismissed ? 1 : 0;
                statement.bindLong(4, _tmp_1);
                if (entity.subtitle == null) {
                    statement.bindNull(5);
                } else {
                    statement.bindString(5, entity.subtitle);
                }
                if (entity.message == null) {
                    statement.bindNull(6);
                } else {
                    statement.bindString(6, entity.message);
                }
                if (entity.action == null) {
                    statement.bindNull(7);
                } else {
                    statement.bindString(7, entity.action);
                }
                if (entity.payload == null) {
                    statement.bindNull(8);
                } else {
                    statement.bindString(8, entity.payload);
                }
                if (entity.expiresAt == null) {
                    statement.bindNull(9);
                } else {
                    statement.bindLong(9, entity.expiresAt);
                }
                // Binding rowId again selects the row to update; a null rowId gives id = NULL,
                // which matches nothing, so handle() returns 0.
                if (entity.rowId == null) {
                    statement.bindNull(10);
                } else {
                    statement.bindString(10, entity.rowId);
                }
            }
        };
        // Clears not_seen on every alert at once; run by markAllNotSeen.
        this.markAllNotSeenQuery = new SharedSQLiteStatement(__db) {
            @Override
            public String createQuery() {
              final String _query = "UPDATE alert SET not_seen = 0";
              return _query;
            }
        };
        // Removes alerts whose endDate is strictly before the bound time; a NULL endDate fails the
        // comparison, so such rows stay.
        this.deleteExpiredQuery = new SharedSQLiteStatement(__db) {
            @Override
            public String createQuery() {
              final String _query = "DELETE FROM alert WHERE endDate < ?";
              return _query;
            }
        };
        // Sets unread to 0 for one id; markReadAndGet checks the changed-row count it returns.
        this.markReadQuery = new SharedSQLiteStatement(__db) {
            @Override
            public String createQuery() {
              final String _query = "UPDATE alert SET unread = 0 WHERE id = ?";
              return _query;
            }
        };
        // Sets not_seen to 0 for one id; run by markSeenAndGet.
        this.markNotSeenQuery = new SharedSQLiteStatement(__db) {
            @Override
            public String createQuery() {
              final String _query = "UPDATE alert SET not_seen = 0 WHERE id = ?";
              return _query;
            }
        };
        // Deletes one alert by id; run by getAlertCode.
        this.deleteByIdQuery = new SharedSQLiteStatement(__db) {
            @Override
            public String createQuery() {
              final String _query = "DELETE FROM alert WHERE id = ?";
              return _query;
            }
        };
    }

    // Updates a stored alert (keeping its read/seen flags when the new one has none) or inserts a new one.
    public static SaveResult upsertAlert(AlertDao dao, Alert entityToSave) {
        // Stays FAILED unless the write reports a change: exactly one updated row, or a
        // non-negative inserted row id.
        SaveResult result = SaveResult.FAILED;
        // The stored row is read first so missing flags can be taken from it; under saveAlert this
        // read and the write below share the outer transaction.
        NotificationRoom existing = dao.getAlertById(entityToSave.getId());
        if (existing != null) {
            // A null raw flag means the incoming alert carries no value, so it is filled before
            // mapping: existing.dismissed, read from not_seen, fills rawNotSeen, and
            // existing.enabled, read from unread, fills rawIsUnread.
            if (entityToSave.getRawNotSeen() == null) {
                entityToSave.setRawNotSeen(existing.dismissed);
            }
            if (entityToSave.getRawIsUnread() == null) {
                entityToSave.setRawIsUnread(existing.enabled);
            }
            // Mapping comes after the flags are filled, so the row written carries them.
            NotificationRoom room = dao.mapper.toDto(entityToSave);
            dao.database.assertNotSuspendingTransaction();
            dao.database.beginTransaction();
            int updated;
            // endTransaction() sits in finally so it runs even when the write throws, while
            // setTransactionSuccessful() is reached only after a successful write. The same pattern
            // recurs below.
            try {
                updated = dao.updateAdapter.handle(room);
                dao.database.setTransactionSuccessful();
            } finally {
                dao.database.endTransaction();
            }
            // Any other count, including 0 when the id vanished meanwhile, leaves the result
            // FAILED.
            if (updated == 1) {
                result = SaveResult.UPDATED;
            }
        } else {
            NotificationRoom room = dao.mapper.toDto(entityToSave);
            dao.database.assertNotSuspendingTransaction();
            dao.database.beginTransaction();
            long rowId;
            try {
                rowId = dao.insertAdapter.insertAndReturnId(room);
                dao.database.setTransactionSuccessful();
            } finally {
                dao.database.endTransaction();
            }
            // Android's insert reports -1 when no row was added, which is what OR IGNORE produces
            // on a conflict, so only a real row id counts as INSERTED.
            if (rowId >= 0L) {
                result = SaveResult.INSERTED;
            }
        }
        return result;
    }

    /**
     * Room transactions nest, so the lookup and whichever write upsertAlert picks commit together
     * only when this outer transaction ends successfully.
     */
    @Override
    public SaveResult saveAlert(final Alert entityToSave) {
        // upsertAlert runs between this beginTransaction() and endTransaction(); when it throws,
        // setTransactionSuccessful() is skipped and endTransaction() still runs.
        this.database.beginTransaction();
        try {
            final SaveResult _result = upsertAlert(this, entityToSave);
            this.database.setTransactionSuccessful();
            return _result;
        } finally {
            this.database.endTransaction();
        }
    }

    // Deletes the alert with this id and returns the number of deleted rows.
    @Override
    public int getAlertCode(final String id) {
        // The check runs before a shared statement is acquired, so a failing check leaves nothing
        // to release.
        this.database.assertNotSuspendingTransaction();
        // The prepared statement is handed back through release() in finally, even when the delete
        // throws.
        final SupportSQLiteStatement _stmt = this.deleteByIdQuery.acquire();
        _stmt.bindString(1, id);
        this.database.beginTransaction();
        try {
            // executeUpdateDelete returns SQLite's changed-row count, so an unknown id yields 0
            // without an error.
            final int _result = _stmt.executeUpdateDelete();
            this.database.setTransactionSuccessful();
            return _result;
        } finally {
            this.database.endTransaction();
            this.deleteByIdQuery.release(_stmt);
        }
    }

    /**
     * Returns the first matching row as a NotificationRoom, or null when none matches; a null
     * alertId binds SQL NULL, and since id = NULL is never true the result is then null as well.
     */
    public NotificationRoom getAlertById(final String alertId) {
        final String _sql = "SELECT * FROM alert WHERE id = ?";
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
        if (alertId == null) {
            _statement.bindNull(1);
        } else {
            _statement.bindString(1, alertId);
        }
        this.database.assertNotSuspendingTransaction();
        final Cursor _cursor = DBUtil.query(this.database, _statement, false, null);
        try {
            // Column indexes are resolved by name once before reading, and getColumnIndexOrThrow
            // fails at once if the table lacks one of them.
            final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
            final int _cursorIndexOfTimestamp = CursorUtil.getColumnIndexOrThrow(_cursor, "timestamp");
            final int _cursorIndexOfEnabled = CursorUtil.getColumnIndexOrThrow(_cursor, "unread");
            final int _cursorIndexOfDismissed = CursorUtil.getColumnIndexOrThrow(_cursor, "not_seen");
            final int _cursorIndexOfSubtitle = CursorUtil.getColumnIndexOrThrow(_cursor, "image");
            final int _cursorIndexOfMessage = CursorUtil.getColumnIndexOrThrow(_cursor, "message");
            final int _cursorIndexOfAction = CursorUtil.getColumnIndexOrThrow(_cursor, "action");
            final int _cursorIndexOfPayload = CursorUtil.getColumnIndexOrThrow(_cursor, "action_route");
            final int _cursorIndexOfExpiresAt = CursorUtil.getColumnIndexOrThrow(_cursor, "endDate");
            final NotificationRoom _result;
            if (_cursor.moveToFirst()) {
                final String _tmpRowId;
                _tmpRowId = _cursor.getString(_cursorIndexOfId);
                final long _tmpTimestamp;
                _tmpTimestamp = _cursor.getLong(_cursorIndexOfTimestamp);
                final boolean _tmpEnabled;
                final int _tmp;
                // unread and not_seen come back as integers; any nonzero value reads as true.
                _tmp = _cursor.getInt(_cursorIndexOfEnabled);
                _tmpEnabled = _tmp != 0;
                final boolean _tmpDismissed;
                final int _tmp_1;
                _tmp_1 = _cursor.getInt(_cursorIndexOfDismissed);
                _tmpDismissed = _tmp_1 != 0;
                final String _tmpSubtitle;
                _tmpSubtitle = _cursor.getString(_cursorIndexOfSubtitle);
                final String _tmpMessage;
                _tmpMessage = _cursor.getString(_cursorIndexOfMessage);
                final String _tmpAction;
                _tmpAction = _cursor.getString(_cursorIndexOfAction);
                final String _tmpPayload;
                _tmpPayload = _cursor.getString(_cursorIndexOfPayload);
                final Long _tmpExpiresAt;
                // endDate is checked for NULL first so an absent end date stays null instead of
                // being read as a number.
                if (_cursor.isNull(_cursorIndexOfExpiresAt)) {
                    _tmpExpiresAt = null;
                } else {
                    _tmpExpiresAt = _cursor.getLong(_cursorIndexOfExpiresAt);
                }
                _result = new NotificationRoom(_tmpRowId,_tmpTimestamp,_tmpEnabled,_tmpDismissed,_tmpSubtitle,_tmpMessage,_tmpAction,_tmpPayload,_tmpExpiresAt);
            } else {
                _result = null;
            }
            return _result;
        } finally {
            _cursor.close();
            _statement.release();
        }
    }

    /**
     * Reads every alert newest first; rows with equal timestamps are ordered by id ascending, so
     * rows (b, 9), (c, 5), (a, 9) come out as a, b, c.
     */
    public static List getAllAlerts(AlertDao dao) throws WolaException {
        final String _sql = "SELECT * FROM alert ORDER BY timestamp DESC, id ASC";
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
        dao.database.assertNotSuspendingTransaction();
        final Cursor _cursor = DBUtil.query(dao.database, _statement, false, null);
        final List<NotificationRoom> _result;
        try {
            final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
            final int _cursorIndexOfTimestamp = CursorUtil.getColumnIndexOrThrow(_cursor, "timestamp");
            final int _cursorIndexOfEnabled = CursorUtil.getColumnIndexOrThrow(_cursor, "unread");
            final int _cursorIndexOfDismissed = CursorUtil.getColumnIndexOrThrow(_cursor, "not_seen");
            final int _cursorIndexOfSubtitle = CursorUtil.getColumnIndexOrThrow(_cursor, "image");
            final int _cursorIndexOfMessage = CursorUtil.getColumnIndexOrThrow(_cursor, "message");
            final int _cursorIndexOfAction = CursorUtil.getColumnIndexOrThrow(_cursor, "action");
            final int _cursorIndexOfPayload = CursorUtil.getColumnIndexOrThrow(_cursor, "action_route");
            final int _cursorIndexOfExpiresAt = CursorUtil.getColumnIndexOrThrow(_cursor, "endDate");
            // The list is sized from the row count up front; moveToNext starts before the first
            // row, so an empty table yields an empty list.
            _result = new ArrayList<NotificationRoom>(_cursor.getCount());
            while (_cursor.moveToNext()) {
                final NotificationRoom _item;
                final String _tmpRowId;
                _tmpRowId = _cursor.getString(_cursorIndexOfId);
                final long _tmpTimestamp;
                _tmpTimestamp = _cursor.getLong(_cursorIndexOfTimestamp);
                final boolean _tmpEnabled;
                final int _tmp;
                _tmp = _cursor.getInt(_cursorIndexOfEnabled);
                _tmpEnabled = _tmp != 0;
                final boolean _tmpDismissed;
                final int _tmp_1;
                _tmp_1 = _cursor.getInt(_cursorIndexOfDismissed);
                _tmpDismissed = _tmp_1 != 0;
                final String _tmpSubtitle;
                _tmpSubtitle = _cursor.getString(_cursorIndexOfSubtitle);
                final String _tmpMessage;
                _tmpMessage = _cursor.getString(_cursorIndexOfMessage);
                final String _tmpAction;
                _tmpAction = _cursor.getString(_cursorIndexOfAction);
                final String _tmpPayload;
                _tmpPayload = _cursor.getString(_cursorIndexOfPayload);
                final Long _tmpExpiresAt;
                if (_cursor.isNull(_cursorIndexOfExpiresAt)) {
                    _tmpExpiresAt = null;
                } else {
                    _tmpExpiresAt = _cursor.getLong(_cursorIndexOfExpiresAt);
                }
                _item = new NotificationRoom(_tmpRowId,_tmpTimestamp,_tmpEnabled,_tmpDismissed,_tmpSubtitle,_tmpMessage,_tmpAction,_tmpPayload,_tmpExpiresAt);
                _result.add(_item);
            }
        } finally {
            _cursor.close();
            _statement.release();
        }
        // The NotificationRoom rows are converted to Alert through dao.mapper, and that mapped
        // list is what the raw List return type carries.
        return MapperUtilsKt.mapList(dao.mapper, _result);
    }

    /**
     * Clears unread for one id and returns the stored alert afterwards, or null when no row
     * changed or the row could not be read back.
     */
    public static Alert markReadAndGet(AlertDao dao, final String alertId) throws WolaException {
        dao.database.assertNotSuspendingTransaction();
        final SupportSQLiteStatement _stmt = dao.markReadQuery.acquire();
        _stmt.bindString(1, alertId);
        dao.database.beginTransaction();
        final int _result;
        try {
            _result = _stmt.executeUpdateDelete();
            dao.database.setTransactionSuccessful();
        } finally {
            dao.database.endTransaction();
            dao.markReadQuery.release(_stmt);
        }
        Alert alert = null;
        // The read-back happens only when exactly one row was updated, and after this transaction
        // has ended, so it sees the cleared flag.
        if (_result == 1) {
            NotificationRoom room = dao.getAlertById(alertId);
            if (room != null) {
                alert = dao.mapper.map(room);
            }
        }
        return alert;
    }

    /**
     * Same steps as markReadAndGet, but clears not_seen through markNotSeenQuery.
     */
    public static Alert markSeenAndGet(AlertDao dao, final String alertId) throws WolaException {
        dao.database.assertNotSuspendingTransaction();
        final SupportSQLiteStatement _stmt = dao.markNotSeenQuery.acquire();
        _stmt.bindString(1, alertId);
        dao.database.beginTransaction();
        final int _result;
        try {
            _result = _stmt.executeUpdateDelete();
            dao.database.setTransactionSuccessful();
        } finally {
            dao.database.endTransaction();
            dao.markNotSeenQuery.release(_stmt);
        }
        Alert alert = null;
        if (_result == 1) {
            NotificationRoom room = dao.getAlertById(alertId);
            if (room != null) {
                alert = dao.mapper.map(room);
            }
        }
        return alert;
    }

    /**
     * Returns how many alerts were removed: with now = 150, an endDate of 100 is deleted, an
     * endDate of 150 stays because the comparison is strict, and a NULL endDate stays.
     */
    @Override
    public int deleteExpired(final long now) {
        this.database.assertNotSuspendingTransaction();
        final SupportSQLiteStatement _stmt = this.deleteExpiredQuery.acquire();
        _stmt.bindLong(1, now);
        this.database.beginTransaction();
        try {
            final int _result = _stmt.executeUpdateDelete();
            this.database.setTransactionSuccessful();
            return _result;
        } finally {
            this.database.endTransaction();
            this.deleteExpiredQuery.release(_stmt);
        }
    }

    /**
     * Instance entry point that delegates to the static form, which takes the dao explicitly.
     */
    @Override
    public Alert markReadAndGet(final String alertId) throws WolaException {
        return markReadAndGet(this, alertId);
    }

    @Override
    public Alert markSeenAndGet(final String alertId) throws WolaException {
        return markSeenAndGet(this, alertId);
    }

    /**
     * The changed-row count is discarded, so nothing reports how many alerts were touched, and an
     * empty table simply changes nothing.
     */
    @Override
    public void markAllNotSeen() {
        this.database.assertNotSuspendingTransaction();
        final SupportSQLiteStatement _stmt = this.markAllNotSeenQuery.acquire();
        this.database.beginTransaction();
        try {
            _stmt.executeUpdateDelete();
            this.database.setTransactionSuccessful();
        } finally {
            this.database.endTransaction();
            this.markAllNotSeenQuery.release(_stmt);
        }
    }

    // The number of alerts still marked unread.
    @Override
    public int getUnreadCount() {
        // The value 1 is bound for unread = ?, so only rows stored as exactly 1 are counted;
        // COUNT(*) returns one row, and the 0 fallback covers a cursor without one.
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire("SELECT COUNT(*) FROM alert WHERE unread = ?", 1);
        _statement.bindLong(1, 1L);
        this.database.assertNotSuspendingTransaction();
        final Cursor _cursor = DBUtil.query(this.database, _statement, false, null);
        try {
            return _cursor.moveToFirst() ? _cursor.getInt(0) : 0;
        } finally {
            _cursor.close();
            _statement.release();
        }
    }

    /**
     * Delegates to the static getAllAlerts, which runs the query and the mapping.
     */
    @Override
    public List<Alert> getAllAlerts() throws WolaException {
        return getAllAlerts(this);
    }
}
