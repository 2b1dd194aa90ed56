/*
 * Keeps the admin user ids of each relationship in relationship_admin. addAdmin inserts one pair,
 * deleteAll removes every pair of a relationship through a reusable shared statement, and get
 * lists the pairs of a relationship. Each write runs in its own transaction, and the read closes
 * its cursor and pooled query in finally.
 */
package app.data.dao;

import android.database.Cursor;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.SharedSQLiteStatement;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import app.data.entity.RelationshipAdminRoom;

import java.util.ArrayList;
import java.util.List;

public final class RelationshipAdminDao extends AbstractMapper {
    /**
     * Database that both the adapter and the shared delete statement are bound to.
     */
    public final RoomDatabase database;
    public final EntityInsertionAdapter<RelationshipAdminRoom> insertionAdapter;

    /**
     * Compiled once and reused across deleteAll calls; each acquire is paired with a release in
     * finally.
     */
    public final SharedSQLiteStatement deleteStatement;


    public RelationshipAdminDao(RoomDatabase database) {
        this.database = database;
        this.insertionAdapter = new EntityInsertionAdapter<RelationshipAdminRoom>(database) {
            @Override
            public String createQuery() {
                // OR ABORT means a pair that breaks a table constraint throws instead of being
                // written.
                return "INSERT OR ABORT INTO `relationship_admin` (`relationship_id`,`user_id`) VALUES (?,?)";
            }

            @Override
            public void bind(SupportSQLiteStatement statement, RelationshipAdminRoom value) {
                final RelationshipAdminRoom value2 = (RelationshipAdminRoom) value;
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
            }
        };

        this.deleteStatement = new SharedSQLiteStatement(database) {
            @Override
            public String createQuery() {
                return "DELETE FROM relationship_admin WHERE relationship_id = ?";
            }
        };
    }

    @Override
    public int deleteAll(String relationshipId) {
        database.assertNotSuspendingTransaction();
        final SupportSQLiteStatement statement = deleteStatement.acquire();
        // Bound without a null check, so relationshipId must be non-null.
        statement.bindString(1, relationshipId);
        database.beginTransaction();
        try {
            final int deleted = statement.executeUpdateDelete();
            database.setTransactionSuccessful();
            return deleted;
        } finally {
            database.endTransaction();
            deleteStatement.release(statement);
        }
    }

    @Override
    public long addAdmin(RelationshipAdminRoom admin) {
        database.assertNotSuspendingTransaction();
        database.beginTransaction();
        try {
            final long rowId = insertionAdapter.insertAndReturnId(admin);
            database.setTransactionSuccessful();
            return rowId;
        } finally {
            database.endTransaction();
        }
    }

    /**
     * Returns the admin rows of the relationship, empty when it has none.
     */
    @Override
    public List<RelationshipAdminRoom> get(String relationshipId) {
        // The id is bound as a string with no null branch.
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire("SELECT * FROM relationship_admin WHERE relationship_id = ?", 1);
        _statement.bindString(1, relationshipId);
        database.assertNotSuspendingTransaction();
        final Cursor cursor = DBUtil.query(database, _statement, false, null);
        try {
            final int relationshipIdIndex = CursorUtil.getColumnIndexOrThrow(cursor, "relationship_id");
            final int userIdIndex = CursorUtil.getColumnIndexOrThrow(cursor, "user_id");
            final List<RelationshipAdminRoom> result = new ArrayList<>(cursor.getCount());
            while (cursor.moveToNext()) {
                // Both columns are read by indexes looked up once, before the loop.
                result.add(new RelationshipAdminRoom(cursor.getString(relationshipIdIndex), cursor.getString(userIdIndex)));
            }
            return result;
        } finally {
            cursor.close();
            _statement.release();
        }
    }
}
