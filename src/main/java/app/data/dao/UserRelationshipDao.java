/*
 * Writes rows of the user_relationship table through Room. The constructor builds one insert
 * adapter and one update adapter on the given database. The insert and update methods each run
 * their adapter inside a transaction on that same database. Both adapters bind the row's msisdn
 * and relationshipId as strings, or as SQL NULL when absent.
 */
package app.data.dao;

import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.sqlite.db.SupportSQLiteStatement;

import app.data.entity.ContactRelationshipRoom;

import com.prinora.data.helper.WolaMapsRoomDatabase;

public final class UserRelationshipDao extends UserRepositoryBase {
  public final RoomDatabase database;

  public final EntityInsertionAdapter<ContactRelationshipRoom> insertionAdapter;

  public final EntityDeletionOrUpdateAdapter<ContactRelationshipRoom> updateAdapter;

  public UserRelationshipDao(final WolaMapsRoomDatabase __db) {
    super(__db);
    this.database = __db;
    this.insertionAdapter = new EntityInsertionAdapter<ContactRelationshipRoom>(__db) {
      @Override
      public String createQuery() {
        // OR ABORT makes a constraint conflict fail this statement with an exception instead of
        // replacing the existing row.
        return "INSERT OR ABORT INTO `user_relationship` (`msisdn`,`relationship_id`) VALUES (?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, ContactRelationshipRoom value) {
        if (value.msisdn == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindString(1, value.msisdn);
        }
        if (value.relationshipId == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.relationshipId);
        }
      }
    };
    this.updateAdapter = new EntityDeletionOrUpdateAdapter<ContactRelationshipRoom>(__db) {
      @Override
      public String createQuery() {
        return "UPDATE OR ABORT `user_relationship` SET `msisdn` = ?,`relationship_id` = ? WHERE `msisdn` = ? AND `relationship_id` = ?";
      }

      // Parameters 1–2 set the columns and parameters 3–4 match them, all from the same row, so
      // the update only finds a row whose columns already hold these values. A null field makes
      // its WHERE test compare to NULL, which matches nothing, so the update count is 0.
      @Override
      public void bind(SupportSQLiteStatement stmt, ContactRelationshipRoom value) {
        if (value.msisdn == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindString(1, value.msisdn);
        }
        if (value.relationshipId == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.relationshipId);
        }
        if (value.msisdn == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.msisdn);
        }
        if (value.relationshipId == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindString(4, value.relationshipId);
        }
      }
    };
  }

  @Override
  public int update(final ContactRelationshipRoom row) {
    // Checks that this blocking call does not run inside a suspending Room transaction.
    database.assertNotSuspendingTransaction();
    database.beginTransaction();
    try {
      final int updated = updateAdapter.handle(row);
      // The success flag lets endTransaction commit. If handle throws, the flag stays unset and
      // the finally block rolls back.
      database.setTransactionSuccessful();
      return updated;
    } finally {
      database.endTransaction();
    }
  }

  @Override
  public long insert(final ContactRelationshipRoom row) {
    database.assertNotSuspendingTransaction();
    database.beginTransaction();
    try {
      // Returns the SQLite rowid of the new row.
      final long rowId = insertionAdapter.insertAndReturnId(row);
      database.setTransactionSuccessful();
      return rowId;
    } finally {
      database.endTransaction();
    }
  }
}
