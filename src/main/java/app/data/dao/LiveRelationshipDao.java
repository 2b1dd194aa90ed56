/*
 * Stores live relationships in the live_relationship table through Room and keeps the related
 * maker records and the pending-people badge in step with them. The constructor builds reusable
 * insert, update and delete statements over the shared database. The static helpers take the DAO
 * as an argument, and the overridden repository methods delegate to them. Writes try an update
 * first and insert only when the update did not change exactly one row; each step runs in its own
 * transaction after asserting that no suspending transaction is open. Reads turn rows into
 * PendingShareRoom, convert them with the inherited mapper, and drop any relationship whose owner
 * user cannot be found.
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
import androidx.room.util.StringUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import com.prinora.data.helper.WolaMapsRoomDatabase;
import com.prinora.domain.DidChangePeoplePendingBadge;
import com.prinora.domain.entity.LiveRelationship;
import com.prinora.domain.entity.LiveRelationshipPartial;
import com.prinora.domain.entity.User;

import app.core2.EventBus;
import app.data.entity.PendingShareRoom;
import app.util.WolaUtilsKt;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public final class LiveRelationshipDao
  extends LiveRelationshipRepository
{
  /**
   * Shared with the static helpers, which begin and end transactions on it directly.
   */
  public final RoomDatabase database;
  public final EntityInsertionAdapter<PendingShareRoom> insertAdapter;
  public final EntityDeletionOrUpdateAdapter<PendingShareRoom> updateAdapter;
  public final SharedSQLiteStatement deleteByIdStatement;
  public final SharedSQLiteStatement deleteAllStatement;
  
  public LiveRelationshipDao(WolaMapsRoomDatabase database)
  {
    super(database);
    this.database = database;
    this.insertAdapter = new EntityInsertionAdapter(database)
    {
      @Override
      public void bind(SupportSQLiteStatement statement, Object object)
      {
        // Nullable fields are bound as SQL NULL, while createdAt and expiresAt are primitive longs
        // and are always bound. Indexes 1 to 7 must follow the column order in createQuery.
        PendingShareRoom entity = (PendingShareRoom) object;
        String messageId = entity.messageId;
        if (messageId == null) {
          statement.bindNull(1);
        } else {
          statement.bindString(1, messageId);
        }
        String owner = entity.owner;
        if (owner == null) {
          statement.bindNull(2);
        } else {
          statement.bindString(2, owner);
        }
        String status = entity.status;
        if (status == null) {
          statement.bindNull(3);
        } else {
          statement.bindString(3, status);
        }
        statement.bindLong(4, entity.createdAt);
        statement.bindLong(5, entity.expiresAt);
        // groupId fills the stopped column and is the only nullable number bound here.
        Long groupId = entity.groupId;
        if (groupId == null) {
          statement.bindNull(6);
        } else {
          statement.bindLong(6, groupId.longValue());
        }
        String token = entity.token;
        if (token == null) {
          statement.bindNull(7);
        } else {
          statement.bindString(7, token);
        }
      }

      @Override
      public String createQuery()
      {
        // OR ABORT makes a conflicting id fail the statement instead of replacing the existing
        // row.
        return "INSERT OR ABORT INTO `live_relationship` (`id`,`owner`,`status`,`started`,`expired`,`stopped`,`token`) VALUES (?,?,?,?,?,?,?)";
      }
    };
    this.updateAdapter = new EntityDeletionOrUpdateAdapter(database)
    {
      @Override
      public void bind(SupportSQLiteStatement statement, Object object)
      {
        // Binds the same seven values as the insert adapter, then the id again at index 8 for the
        // WHERE clause.
        PendingShareRoom entity = (PendingShareRoom) object;
        String messageId = entity.messageId;
        if (messageId == null) {
          statement.bindNull(1);
        } else {
          statement.bindString(1, messageId);
        }
        String owner = entity.owner;
        if (owner == null) {
          statement.bindNull(2);
        } else {
          statement.bindString(2, owner);
        }
        String status = entity.status;
        if (status == null) {
          statement.bindNull(3);
        } else {
          statement.bindString(3, status);
        }
        statement.bindLong(4, entity.createdAt);
        statement.bindLong(5, entity.expiresAt);
        Long groupId = entity.groupId;
        if (groupId == null) {
          statement.bindNull(6);
        } else {
          statement.bindLong(6, groupId.longValue());
        }
        String token = entity.token;
        if (token == null) {
          statement.bindNull(7);
        } else {
          statement.bindString(7, token);
        }
        String whereId = entity.messageId;
        if (whereId == null) {
          statement.bindNull(8);
        } else {
          statement.bindString(8, whereId);
        }
      }

      @Override
      public String createQuery()
      {
        // handle returns how many rows this changed, which upsertLiveRelationship uses to choose
        // between update and insert.
        return "UPDATE OR ABORT `live_relationship` SET `id` = ?,`owner` = ?,`status` = ?,`started` = ?,`expired` = ?,`stopped` = ?,`token` = ? WHERE `id` = ?";
      }
    };
    // Shared statements are compiled once and reused, so each use must acquire and then release
    // them.
    this.deleteByIdStatement = new SharedSQLiteStatement(database)
    {
      @Override
      public String createQuery()
      {
        return "DELETE FROM live_relationship WHERE id=?";
      }
    };
    this.deleteAllStatement = new SharedSQLiteStatement(database)
    {
      @Override
      public String createQuery()
      {
        return "DELETE FROM live_relationship";
      }
    };
  }

  /**
   * Saves the owner user, upserts the row, then adjusts maker records by outcome. A new row gets a
   * live maker unless the relationship has expired. An existing expired one has its makers marked
   * seen, and the badge is published only when makers exist and some were marked. An existing live
   * one gets addLiveMaker again. Any throwable, checked or not, is rethrown unchanged through
   * sneakyThrow.
   */
  public static void upsertLiveRelationship(LiveRelationshipDao dao, LiveRelationship live) {
    try {
      // Argument order follows the PendingShareRoom constructor: id, owner id, status, started,
      // expired, stopped, token.
      PendingShareRoom entity = new PendingShareRoom(live.getId(), live.getOwnerId(), live.getStatus(),
              live.getStarted(), live.getExpired(), live.getStopped(), live.getToken());
      dao.userRepository.saveUser(live.getOwner());
      dao.database.assertNotSuspendingTransaction();
      dao.database.beginTransaction();
      int changed;
      // Update first and insert only when no existing row was changed
      try {
        changed = dao.updateAdapter.handle(entity) + 0;
        dao.database.setTransactionSuccessful();
      } finally {
        dao.database.endTransaction();
      }
      // Any count other than 1, including 0 when no row has this id, takes the insert path.
      if (changed != 1) {
        dao.database.assertNotSuspendingTransaction();
        dao.database.beginTransaction();
        long newRowId;
        try {
          newRowId = dao.insertAdapter.insertAndReturnId(entity);
          dao.database.setTransactionSuccessful();
        } finally {
          dao.database.endTransaction();
        }
        // A negative row id counts as a failed insert and becomes an exception from this method.
        if (newRowId < 0L) {
          throw new Exception("Error saving " + entity);
        }
        if (!live.getHasExpired()) {
          dao.relationshipMakerRepository.addLiveMaker(live.getId());
        }
      } else if (live.getHasExpired()) {
        RelationshipMakerRepository makerRepository = dao.relationshipMakerRepository;
        String liveRelId = live.getId();
        // The cast requires the maker repository to be a PeoplePendingBadgeDao, or it throws
        // ClassCastException.
        PeoplePendingBadgeDao makerDao = (PeoplePendingBadgeDao) makerRepository;
        makerDao.database.beginTransaction();
        try {
          // The && short-circuits, so with no makers for this id nothing is marked and no badge is
          // published.
          if (makerDao.countLiveMakers(liveRelId) > 0L && makerDao.markSeenByLiveRelationship(liveRelId) != 0) {
            makerDao.publishPendingBadge();
          }
          makerDao.database.setTransactionSuccessful();
        } finally {
          makerDao.database.endTransaction();
        }
      } else {
        dao.relationshipMakerRepository.addLiveMaker(live.getId());
      }
    } catch (Throwable thrown) {
      // sneakyThrow always throws itself; its return type only lets this line be written as a
      // throw.
      throw sneakyThrow(thrown);
    }
  }
  
  /**
   * Makes the table hold only the given relationships. It deletes rows whose id is not listed, or
   * every row when the list is empty, then saves each item. The pending-people count is read
   * before and after, and an event fires only on a change: 3 before and 2 after sends an event
   * carrying 2. The delete and the saves run in separate transactions.
   */
  public static void replaceAll(LiveRelationshipDao dao, List entitiesToSave)
  {
      long prevCount = dao.relationshipMakerRepository.countPendingPeople();
      // Capacity hint taken from the list size, with 10 as the fallback passed to sizeOrDefault.
      ArrayList<String> idList = new ArrayList<>(WolaUtilsKt.sizeOrDefault(entitiesToSave, 10));
      Iterator iterator = entitiesToSave.iterator();
      while (iterator.hasNext()) {
          idList.add(((LiveRelationship) iterator.next()).getId());
      }

      boolean empty = idList.isEmpty();
      // SQLite placeholders are 1-based, so binding starts at index 1.
      int _argIndex = 1;
      // With no ids to keep, every row goes, so the empty case uses the shared delete-all
      // statement.
      if (!empty) {
          dao.database.assertNotSuspendingTransaction();
          StringBuilder stringBuilder = new StringBuilder();
          stringBuilder.append("DELETE FROM live_relationship WHERE id NOT IN (");
          // Appends one comma-separated placeholder per id; 3 ids give ?,?,? .
          StringUtil.appendPlaceholders(stringBuilder, idList.size());
          String _sql = stringBuilder.append(")").toString();
          // Compiled fresh on each call because the placeholder count changes with the list.
          SupportSQLiteStatement _stmt = dao.database.compileStatement(_sql);
          for (String liveId : idList) {
              if (liveId == null) {
                  _stmt.bindNull(_argIndex);
              } else {
                  _stmt.bindString(_argIndex, liveId);
              }
              _argIndex++;
          }
          dao.database.beginTransaction();
          try {
              _stmt.executeUpdateDelete();
              dao.database.setTransactionSuccessful();
          } finally {
              dao.database.endTransaction();
          }
      } else {
          dao.database.assertNotSuspendingTransaction();
          SupportSQLiteStatement _stmt = dao.deleteAllStatement.acquire();
          dao.database.beginTransaction();
          try {
              _stmt.executeUpdateDelete();
              dao.database.setTransactionSuccessful();
          } finally {
              dao.database.endTransaction();
              // Released in finally after endTransaction, so the statement goes back to the pool
              // even when the delete throws.
              dao.deleteAllStatement.release(_stmt);
          }
      }

      // Each save performs its own upsert and maker updates inside its own transaction.
      for (LiveRelationship item : (List<LiveRelationship>) entitiesToSave) {
          dao.saveLiveRelationship(item);
      }

      long nowCount = dao.relationshipMakerRepository.countPendingPeople();
      if (nowCount != prevCount) {
          EventBus eventBus = dao.relationshipMakerRepository.eventBus;
          DidChangePeoplePendingBadge event = new DidChangePeoplePendingBadge(nowCount);
          String simpleName = DidChangePeoplePendingBadge.class.getSimpleName();
          // The event is registered under the event class's simple name.
          eventBus.register(simpleName, event);
      }
  }

  /**
   * Returns null when no row has this id and also when the owner user is not found. The list
   * passed to the relationship is always empty.
   */
  public static LiveRelationship findById(LiveRelationshipDao dao, String liveRelationshipId) {
    RoomSQLiteQuery query = RoomSQLiteQuery.acquire("SELECT * FROM live_relationship WHERE id = ?", 1);
    query.bindString(1, liveRelationshipId);
    dao.database.assertNotSuspendingTransaction();
    LiveRelationship relationship = null;
    Cursor cursor = DBUtil.query(dao.database, query, false, null);
    PendingShareRoom room;
    try {
      int idIndex = CursorUtil.getColumnIndexOrThrow(cursor, "id");
      int ownerIndex = CursorUtil.getColumnIndexOrThrow(cursor, "owner");
      int statusIndex = CursorUtil.getColumnIndexOrThrow(cursor, "status");
      int startedIndex = CursorUtil.getColumnIndexOrThrow(cursor, "started");
      int expiredIndex = CursorUtil.getColumnIndexOrThrow(cursor, "expired");
      int stoppedIndex = CursorUtil.getColumnIndexOrThrow(cursor, "stopped");
      int tokenIndex = CursorUtil.getColumnIndexOrThrow(cursor, "token");
      // Only the first matching row is read.
      if (cursor.moveToFirst()) {
        String id = cursor.getString(idIndex);
        String owner = cursor.getString(ownerIndex);
        String status = cursor.getString(statusIndex);
        long started = cursor.getLong(startedIndex);
        long expired = cursor.getLong(expiredIndex);
        // stopped is read as nullable so a NULL column stays null instead of becoming 0.
        Long stopped = cursor.isNull(stoppedIndex) ? null : Long.valueOf(cursor.getLong(stoppedIndex));
        String token = cursor.getString(tokenIndex);
        room = new PendingShareRoom(id, owner, status, started, expired, stopped, token);
      } else {
        room = null;
      }
    } finally {
      // The cursor and pooled query are released before the mapper and user lookups run.
      cursor.close();
      query.release();
    }
    if (room != null) {
      LiveRelationshipPartial partial = dao.liveRelationshipMapper.map(room);
      User owner = dao.userRepository.getUserById(partial.getOwnerId());
      if (owner != null) {
        relationship = new LiveRelationship(partial, owner, new java.util.ArrayList<>());
      }
    }
    return relationship;
  }

  public static List getAll(LiveRelationshipDao dao) {
    // Rows come back ordered by started, oldest first, and the loop below keeps that order.
    RoomSQLiteQuery query = RoomSQLiteQuery.acquire("\n        SELECT * FROM live_relationship\n        ORDER BY started ASC", 0);
    dao.database.assertNotSuspendingTransaction();
    Cursor cursor = DBUtil.query(dao.database, query, false, null);
    ArrayList<PendingShareRoom> rooms;
    try {
      int idIndex = CursorUtil.getColumnIndexOrThrow(cursor, "id");
      int ownerIndex = CursorUtil.getColumnIndexOrThrow(cursor, "owner");
      int statusIndex = CursorUtil.getColumnIndexOrThrow(cursor, "status");
      int startedIndex = CursorUtil.getColumnIndexOrThrow(cursor, "started");
      int expiredIndex = CursorUtil.getColumnIndexOrThrow(cursor, "expired");
      int stoppedIndex = CursorUtil.getColumnIndexOrThrow(cursor, "stopped");
      int tokenIndex = CursorUtil.getColumnIndexOrThrow(cursor, "token");
      rooms = new ArrayList<>(cursor.getCount());
      while (cursor.moveToNext()) {
        String id = cursor.getString(idIndex);
        String owner = cursor.getString(ownerIndex);
        String status = cursor.getString(statusIndex);
        long started = cursor.getLong(startedIndex);
        long expired = cursor.getLong(expiredIndex);
        Long stopped = cursor.isNull(stoppedIndex) ? null : Long.valueOf(cursor.getLong(stoppedIndex));
        String token = cursor.getString(tokenIndex);
        rooms.add(new PendingShareRoom(id, owner, status, started, expired, stopped, token));
      }
    } finally {
      cursor.close();
      query.release();
    }
    ArrayList<LiveRelationship> relationships = new ArrayList<>(rooms.size());
    for (PendingShareRoom room : rooms) {
      LiveRelationshipPartial partial = dao.liveRelationshipMapper.map(room);
      User owner = dao.userRepository.getUserById(partial.getOwnerId());
      // Relationships whose owner is missing are skipped, so the result can be shorter than the
      // table.
      if (owner != null) {
        relationships.add(new LiveRelationship(partial, owner, new java.util.ArrayList<>()));
      }
    }
    return relationships;
  }

  @Override
  public void saveLiveRelationship(LiveRelationship relationship) {
    // Opens an outer transaction so that the upsert's nested transactions on this database commit
    // only when this one succeeds.
    database.beginTransaction();
    try {
      upsertLiveRelationship(this, relationship);
      database.setTransactionSuccessful();
    } finally {
      database.endTransaction();
    }
  }

  @Override
  public List<LiveRelationship> getAll() {
    return getAll(this);
  }

  @Override
  public void replaceAll(List<LiveRelationship> liveRelationships) {
    replaceAll(this, liveRelationships);
  }

  @Override
  public int deleteById(String liveRelationshipId) {
    // Returns the number of rows deleted, which is 0 when no row has this id.
    database.assertNotSuspendingTransaction();
    final SupportSQLiteStatement statement = deleteByIdStatement.acquire();
    statement.bindString(1, liveRelationshipId);
    database.beginTransaction();
    try {
      final int result = statement.executeUpdateDelete();
      database.setTransactionSuccessful();
      return result;
    } finally {
      database.endTransaction();
      deleteByIdStatement.release(statement);
    }
  }

  // Rethrows a checked exception without declaring it
  private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
    // The unchecked cast is erased, so the original throwable propagates as-is without being
    // wrapped or declared.
    throw (T) thrown;
  }

}
