/*
 * Keeps pending-people badge rows in people_pending_badge, each with a seen flag and optional
 * relationship, wola, chat-message and live-relationship ids. The constructor builds one insert
 * adapter and six shared statements; a shared statement is acquired before each use and released
 * in finally. Each write runs in its own transaction, and each query uses a pooled RoomSQLiteQuery
 * that is released in finally. The counts read unseen rows (seen = 0) or rows matching given ids,
 * the mark methods change seen from 0 to 1, and the delete statements drop chat-message badges or
 * a wola's rows. markAllSeen is the only method here that calls publishPendingBadge, and it does
 * so only after some row changed.
 */
package app.data.dao;

import android.database.Cursor;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.SharedSQLiteStatement;
import androidx.room.util.DBUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import com.prinora.data.helper.WolaMapsRoomDatabase;

import app.data.entity.PendingBadgeRoom;

import java.util.concurrent.atomic.AtomicBoolean;

public final class PeoplePendingBadgeDao extends RelationshipMakerRepository {
    /**
     * Database used by every statement, query and transaction here; the same instance is also
     * passed to the superclass.
     */
    public final RoomDatabase database;

    public final EntityInsertionAdapter<PendingBadgeRoom> insertionAdapter;

    /**
     * Compiled once and reused. acquire hands out the cached statement when it is free, so every
     * acquire needs a matching release, or later calls compile a new statement each time.
     */
    public final SharedSQLiteStatement deleteChatMessageStatement;

    public final SharedSQLiteStatement deleteByRelationshipStatement;

    public final SharedSQLiteStatement deleteByWolaIdStatement;

    public final SharedSQLiteStatement markAllSeenStatement;

    public final SharedSQLiteStatement markSeenByRelationshipStatement;

    public final SharedSQLiteStatement markSeenByLiveRelationshipStatement;

    public PeoplePendingBadgeDao(WolaMapsRoomDatabase database) {
        super(database);
        this.database = database;
        this.insertionAdapter = new EntityInsertionAdapter<PendingBadgeRoom>(database) {
            @Override
            public String createQuery() {
                // nullif(?, 0) stores a fakeId of 0 as NULL; any other value is stored as given.
                return "INSERT OR ABORT INTO `people_pending_badge` (`seen`,`relationship_id`,`wola_id`,`chat_message_id`,`live_relationship_id`,`fake_id`) VALUES (?,?,?,?,?,nullif(?, 0))";
            }

            @Override
            public void bind(SupportSQLiteStatement statement, PendingBadgeRoom value) {
                final PendingBadgeRoom value2 = value;
                long _tmp;
                // seen is bound as a number, where 0 means unseen, which is how the counts and
                // updates below read it.
                _tmp = value2.seen;
                statement.bindLong(1, _tmp);
                final String _tmp_1;
                _tmp_1 = value2.relationshipId;
                if (_tmp_1 == null) {
                    statement.bindNull(2);
                } else {
                    statement.bindString(2, _tmp_1);
                }
                final String _tmp_2;
                _tmp_2 = value2.wolaId;
                if (_tmp_2 == null) {
                    statement.bindNull(3);
                } else {
                    statement.bindString(3, _tmp_2);
                }
                final String _tmp_3;
                _tmp_3 = value2.chatMessageId;
                if (_tmp_3 == null) {
                    statement.bindNull(4);
                } else {
                    statement.bindString(4, _tmp_3);
                }
                final String _tmp_4;
                _tmp_4 = value2.liveRelationshipId;
                if (_tmp_4 == null) {
                    statement.bindNull(5);
                } else {
                    statement.bindString(5, _tmp_4);
                }
                long _tmp_5;
                _tmp_5 = value2.fakeId;
                statement.bindLong(6, _tmp_5);
            }
        };
        // Clears the chat-message badges of one relationship only; rows without a chat_message_id
        // are kept.
        this.deleteByRelationshipStatement = new SharedSQLiteStatement(database) {
            @Override
            public String createQuery() {
                final String _query = "DELETE FROM people_pending_badge WHERE chat_message_id IS NOT NULL AND relationship_id = ?";
                return _query;
            }
        };
        // Clears the chat-message badges of all relationships.
        this.deleteChatMessageStatement = new SharedSQLiteStatement(database) {
            @Override
            public String createQuery() {
                final String _query = "DELETE FROM people_pending_badge WHERE chat_message_id IS NOT NULL";
                return _query;
            }
        };
        // Deletes every badge row carrying the given wola id, whatever its other ids.
        this.deleteByWolaIdStatement = new SharedSQLiteStatement(database) {
            @Override
            public String createQuery() {
                final String _query = "DELETE FROM people_pending_badge WHERE wola_id = ?";
                return _query;
            }
        };
        // The seen = 0 filter makes the returned count cover only rows that actually change; for
        // example, 3 unseen and 5 seen rows yield 3.
        this.markAllSeenStatement = new SharedSQLiteStatement(database) {
            @Override
            public String createQuery() {
                final String _query = "UPDATE people_pending_badge SET seen = 1 WHERE seen = 0";
                return _query;
            }
        };
        this.markSeenByRelationshipStatement = new SharedSQLiteStatement(database) {
            @Override
            public String createQuery() {
                // Only wola badges (rows with wola_id set) of the relationship change; rows of
                // that relationship without a wola id stay as they are.
                final String _query = "\n            UPDATE people_pending_badge SET seen = 1\n            WHERE relationship_id = ? AND wola_id IS NOT NULL AND seen = 0\n        ";
                return _query;
            }
        };
        this.markSeenByLiveRelationshipStatement = new SharedSQLiteStatement(database) {
            @Override
            public String createQuery() {
                final String _query = "\n            UPDATE people_pending_badge SET seen = 1\n            WHERE live_relationship_id = ? AND seen = 0\n        ";
                return _query;
            }
        };
        new AtomicBoolean(false);
        new AtomicBoolean(false);
    }

    @Override
    public long insertMaker(final PendingBadgeRoom entity) {
        // The insert is committed on its own. A throw from the adapter leaves the transaction
        // unmarked, and endTransaction rolls it back.
        database.assertNotSuspendingTransaction();
        this.database.beginTransaction();
        try {
            final long _result = this.insertionAdapter.insertAndReturnId(entity);
            this.database.setTransactionSuccessful();
            return _result;
        } finally {
            this.database.endTransaction();
        }
    }

    @Override
    public long countPendingPeople() {
        // COUNT(*) always yields one row, so the 0L branch only guards against an empty cursor.
        final String _sql = "SELECT COUNT(*) FROM people_pending_badge WHERE seen = 0";
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
        database.assertNotSuspendingTransaction();
        final Cursor _cursor = DBUtil.query(database, _statement, false, null);
        try {
            final long _result;
            if (_cursor.moveToFirst()) {
                _result = _cursor.getLong(0);
            } else {
                _result = 0L;
            }
            return _result;
        } finally {
            _cursor.close();
            _statement.release();
        }
    }

    /**
     * Runs two separate transactions on the given dao: first it deletes every chat-message badge,
     * then it marks every remaining unseen badge as seen. Deleting first means the update count
     * covers only rows that survive the deletion.
     */
    public static void markAllSeen(PeoplePendingBadgeDao dao) {
        int markedRelationships = 0;
        int deletedChatMessages = 0;

        dao.database.assertNotSuspendingTransaction();
        final SupportSQLiteStatement _stmt = dao.deleteChatMessageStatement.acquire();
        dao.database.beginTransaction();
        try {
            deletedChatMessages = _stmt.executeUpdateDelete();
            dao.database.setTransactionSuccessful();
        } finally {
            dao.database.endTransaction();
            dao.deleteChatMessageStatement.release(_stmt);
        }


        dao.database.assertNotSuspendingTransaction();
        final SupportSQLiteStatement _stmt_1 = dao.markAllSeenStatement.acquire();
        dao.database.beginTransaction();
        try {
            markedRelationships = _stmt_1.executeUpdateDelete();
            dao.database.setTransactionSuccessful();
        } finally {
            dao.database.endTransaction();
            dao.markAllSeenStatement.release(_stmt_1);
        }


        // Publish only when a row was deleted or updated
        if ((deletedChatMessages + markedRelationships) != 0) {
            // Example: 2 chat-message rows deleted and 0 rows marked gives a sum of 2, so the
            // badge is published; 0 and 0 skips the call.
            dao.publishPendingBadge();
        }
    }

    @Override
    public long countWolaMakers(String relationshipId, String wolaId) {
        // Both arguments are bound with bindString and have no null branch, so callers pass
        // non-null ids. The count includes seen and unseen rows alike.
        final String _sql = "\n            SELECT COUNT(*) FROM people_pending_badge\n            WHERE relationship_id = ? AND wola_id = ?\n        ";
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 2);
        int _argIndex = 1;
        _statement.bindString(_argIndex, relationshipId);

        _argIndex = 2;
        _statement.bindString(_argIndex, wolaId);

        database.assertNotSuspendingTransaction();
        final Cursor _cursor = DBUtil.query(database, _statement, false, null);
        try {
            final long _result;
            if (_cursor.moveToFirst()) {
                _result = _cursor.getLong(0);
            } else {
                _result = 0;
            }
            return _result;
        } finally {
            _cursor.close();
            _statement.release();
        }
    }

    @Override
    public long countLiveMakers(String liveRelationshipId) {
        final String _sql = "SELECT COUNT(*) FROM people_pending_badge WHERE live_relationship_id = ?";
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
        int _argIndex = 1;
        // A null id is bound as NULL, and live_relationship_id = NULL is never true in SQL, so a
        // null id always counts 0.
        if (liveRelationshipId == null) {
            _statement.bindNull(_argIndex);

        } else {
            _statement.bindString(_argIndex, liveRelationshipId);
        }

        database.assertNotSuspendingTransaction();
        final Cursor _cursor = DBUtil.query(database, _statement, false, null);
        try {
            final long _result;
            if (_cursor.moveToFirst()) {
                _result = _cursor.getLong(0);
            } else {
                _result = 0;
            }
            return _result;
        } finally {
            _cursor.close();
            _statement.release();
        }
    }

    /**
     * Returns how many unseen badges of the live relationship became seen. The result is 0 when
     * none were unseen or when the id is null, since = NULL matches nothing.
     */
    public int markSeenByLiveRelationship(String relationshipId) {
        int markedRelationships = 0;
        database.assertNotSuspendingTransaction();
        final SupportSQLiteStatement _stmt = markSeenByLiveRelationshipStatement.acquire();
        int _argIndex = 1;
        if (relationshipId == null) {
            _stmt.bindNull(_argIndex);
        } else {
            _stmt.bindString(_argIndex, relationshipId);
        }

        database.beginTransaction();
        try {
            markedRelationships = _stmt.executeUpdateDelete();
            database.setTransactionSuccessful();
        } finally {
            // The statement is released after endTransaction in finally, so it goes back even when
            // the update throws.
            database.endTransaction();
            markSeenByLiveRelationshipStatement.release(_stmt);
        }

        return markedRelationships;
    }

    /**
     * Marks the unseen wola badges of the relationship as seen and returns how many changed.
     */
    public int markSeenByRelationship(String relationshipId) {
        int marked;
        database.assertNotSuspendingTransaction();
        final SupportSQLiteStatement _stmt = markSeenByRelationshipStatement.acquire();
        // As in markSeenByLiveRelationship, a null id binds NULL and changes no rows.
        if (relationshipId == null) {
            _stmt.bindNull(1);
        } else {
            _stmt.bindString(1, relationshipId);
        }
        database.beginTransaction();
        try {
            marked = _stmt.executeUpdateDelete();
            database.setTransactionSuccessful();
        } finally {
            database.endTransaction();
            markSeenByRelationshipStatement.release(_stmt);
        }
        return marked;
    }

    /**
     * Deletes the chat-message badges of the relationship relId and returns how many were deleted;
     * relId is bound without a null check.
     */
    @Override
    public int getMakerRole(String relId) {
        int deletedRows = 0;
        database.assertNotSuspendingTransaction();
        final SupportSQLiteStatement _stmt = deleteByRelationshipStatement.acquire();
        int _argIndex = 1;
        _stmt.bindString(_argIndex, relId);

        database.beginTransaction();
        try {
            deletedRows = _stmt.executeUpdateDelete();
            database.setTransactionSuccessful();
        } finally {
            database.endTransaction();
            deleteByRelationshipStatement.release(_stmt);
        }

        return deletedRows;
    }
}
