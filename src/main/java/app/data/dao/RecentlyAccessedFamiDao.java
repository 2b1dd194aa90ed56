/*
 * Records when a user accessed each relationship in recently_accessed_fami and lists a user's
 * relationships, newest first. updateAccessedTime writes through an INSERT OR REPLACE adapter
 * inside a transaction, and getRelationshipIds reads the ids back ordered by access_time.
 */
package app.data.dao;

import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.util.DBUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import app.data.entity.RecentlyAccessedFamiRoom;

public final class RecentlyAccessedFamiDao extends AbstractDao {

    /**
     * Database that the adapter is bound to and that the query runs on.
     */
    public final RoomDatabase database;

    public final EntityInsertionAdapter<RecentlyAccessedFamiRoom> insertionAdapter;

    /** Records the user's access to the relationship at [accessTime], replacing the user's earlier one. */
    public void updateAccessedTime(String relationshipId, String userId, long accessTime) {
        // The insert and its commit form one transaction; the returned row id is discarded.
        database.assertNotSuspendingTransaction();
        database.beginTransaction();
        try {
            insertionAdapter.insertAndReturnId(new RecentlyAccessedFamiRoom(relationshipId, userId, accessTime));
            database.setTransactionSuccessful();
        } finally {
            database.endTransaction();
        }
    }

    /** The relationships the user accessed, most recent first. */
    public java.util.List<String> getRelationshipIds(String userId) {
        // Only relationship_id is selected, so getString(0) reads it. A user with no rows gets an
        // empty list.
        final RoomSQLiteQuery statement = RoomSQLiteQuery.acquire("SELECT relationship_id FROM recently_accessed_fami WHERE user_id = ? ORDER BY access_time DESC", 1);
        statement.bindString(1, userId);
        database.assertNotSuspendingTransaction();
        final android.database.Cursor cursor = DBUtil.query(database, statement, false, null);
        try {
            final java.util.List<String> ids = new java.util.ArrayList<>(cursor.getCount());
            while (cursor.moveToNext()) {
                ids.add(cursor.getString(0));
            }
            return ids;
        } finally {
            cursor.close();
            statement.release();
        }
    }

    public RecentlyAccessedFamiDao(RoomDatabase database) {
        this.database = database;
        this.insertionAdapter = new EntityInsertionAdapter<RecentlyAccessedFamiRoom>(database) {
            @Override
            public String createQuery() {
                // OR REPLACE deletes any row that conflicts on a table constraint before
                // inserting, so a repeated access overwrites the old row instead of throwing.
                return "INSERT OR REPLACE INTO `recently_accessed_fami` (`relationship_id`,`user_id`,`access_time`) VALUES (?,?,?)";
            }

            @Override
            public void bind(SupportSQLiteStatement statement, RecentlyAccessedFamiRoom value) {
                final RecentlyAccessedFamiRoom value2 = (RecentlyAccessedFamiRoom) value;
                // Null ids are bound as NULL, while access_time is always bound as a number.
                if (value2.relationshipId == null) {
                    statement.bindNull(1);
                } else {
                    statement.bindString(1, value2.relationshipId);
                }
                if (value2.userId == null) {
                    statement.bindNull(2);
                } else {
                    statement.bindString(2, value2.userId);
                }
                long _tmp;
                _tmp = value2.accessTime;
                statement.bindLong(3, _tmp);
            }
        };
    }
}
