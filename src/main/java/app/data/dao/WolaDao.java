/*
 * Stores wolas in the wola table and reads them back together with their members. Writes try an
 * update first and insert only when no single row was updated, all inside one transaction that
 * also saves every member through WolaMemberDao. Deletes go through the relationship table: a wola
 * is removed when a relationship row points to it by wola_id. Reads rebuild a RelationshipRoom,
 * including an optional embedded PointerRoom, map it to a Wola with the inherited mapper, and
 * attach members loaded by wola id. The inherited wolaMemberRepository is cast to WolaMemberDao in
 * both save and findWolaById, so it must be one.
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

import com.prinora.data.helper.WolaMapsRoomDatabase;
import com.prinora.domain.entity.PendingTimeRequest;
import com.prinora.domain.entity.Wola;
import com.prinora.domain.entity.WolaMember;

import app.mapper.WolaMapper;
import app.data.entity.PointerRoom;
import app.data.entity.RelationshipRoom;

import java.util.ArrayList;
import java.util.List;

public final class WolaDao
  extends WolaRepository
{
  /**
   * Shared with the static reader, which queries it directly.
   */
  public final RoomDatabase database;
  public final EntityInsertionAdapter<RelationshipRoom> insertAdapter;
  public final EntityDeletionOrUpdateAdapter<RelationshipRoom> updateAdapter;
  public final SharedSQLiteStatement deleteStatement;
  
  public WolaDao(WolaMapsRoomDatabase database)
  {
    super(database);
    this.database = database;
    this.insertAdapter = new EntityInsertionAdapter(database)
    {
      @Override
      public void bind(SupportSQLiteStatement statement, Object object)
      {
        // Binds sixteen values in the column order of createQuery; the embedded pointer takes
        // indexes 12 to 16.
        RelationshipRoom entity = (RelationshipRoom) object;
        String relationshipId = entity.relationshipId;
        if (relationshipId == null) {
          statement.bindNull(1);
        } else {
          statement.bindString(1, relationshipId);
        }
        // The boolean is stored as 1 or 0, and findWolaById reads any non-zero value back as true.
        statement.bindLong(2, entity.active ? 1L : 0L);
        String partnerMsisdn = entity.partnerMsisdn;
        if (partnerMsisdn == null) {
          statement.bindNull(3);
        } else {
          statement.bindString(3, partnerMsisdn);
        }
        Long createdAt = entity.createdAt;
        if (createdAt == null) {
          statement.bindNull(4);
        } else {
          statement.bindLong(4, createdAt.longValue());
        }
        Long updatedAt = entity.updatedAt;
        if (updatedAt == null) {
          statement.bindNull(5);
        } else {
          statement.bindLong(5, updatedAt.longValue());
        }
        Long lastSeen = entity.lastSeen;
        if (lastSeen == null) {
          statement.bindNull(6);
        } else {
          statement.bindLong(6, lastSeen.longValue());
        }
        Long startedAt = entity.startedAt;
        if (startedAt == null) {
          statement.bindNull(7);
        } else {
          statement.bindLong(7, startedAt.longValue());
        }
        Long endedAt = entity.endedAt;
        if (endedAt == null) {
          statement.bindNull(8);
        } else {
          statement.bindLong(8, endedAt.longValue());
        }
        String myStatus = entity.myStatus;
        if (myStatus == null) {
          statement.bindNull(9);
        } else {
          statement.bindString(9, myStatus);
        }
        String label = entity.label;
        if (label == null) {
          statement.bindNull(10);
        } else {
          statement.bindString(10, label);
        }
        // level is primitive and always bound; it fills the notifications column.
        statement.bindLong(11, entity.level);
        PointerRoom pointer = entity.pointer;
        if (pointer != null)
        {
          String ptrId = pointer.ptrId;
          if (ptrId == null) {
            statement.bindNull(12);
          } else {
            statement.bindString(12, ptrId);
          }
          Long ptrRowId = pointer.ptrRowId;
          if (ptrRowId == null) {
            statement.bindNull(13);
          } else {
            statement.bindLong(13, ptrRowId.longValue());
          }
          String ptrOwnerId = pointer.ptrOwnerId;
          if (ptrOwnerId == null) {
            statement.bindNull(14);
          } else {
            statement.bindString(14, ptrOwnerId);
          }
          Long ownerRowId = pointer.ownerRowId;
          if (ownerRowId == null) {
            statement.bindNull(15);
          } else {
            statement.bindLong(15, ownerRowId.longValue());
          }
          // version is primitive and fills ptr_created.
          statement.bindLong(16, pointer.version);
        }
        else
        {
          // With no pointer, all five pointer columns become NULL, which findWolaById reads back
          // as a null pointer.
          statement.bindNull(12);
          statement.bindNull(13);
          statement.bindNull(14);
          statement.bindNull(15);
          statement.bindNull(16);
        }
      }

      @Override
      public String createQuery()
      {
        return "INSERT OR ABORT INTO `wola` (`id`,`is_active`,`group_name`,`created`,`modified`,`duration`,`started`,`expired`,`my_status`,`group_image`,`notifications`,`ptr_id`,`ptr_duration`,`ptr_owner_id`,`ptr_expired`,`ptr_created`) VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
      }
    };
    this.updateAdapter = new EntityDeletionOrUpdateAdapter(database)
    {
      @Override
      public void bind(SupportSQLiteStatement statement, Object object)
      {
        // Binds the same sixteen values as the insert adapter, plus the id at index 17 for the
        // WHERE clause.
        RelationshipRoom entity = (RelationshipRoom) object;
        String relationshipId = entity.relationshipId;
        if (relationshipId == null) {
          statement.bindNull(1);
        } else {
          statement.bindString(1, relationshipId);
        }
        statement.bindLong(2, entity.active ? 1L : 0L);
        String partnerMsisdn = entity.partnerMsisdn;
        if (partnerMsisdn == null) {
          statement.bindNull(3);
        } else {
          statement.bindString(3, partnerMsisdn);
        }
        Long createdAt = entity.createdAt;
        if (createdAt == null) {
          statement.bindNull(4);
        } else {
          statement.bindLong(4, createdAt.longValue());
        }
        Long updatedAt = entity.updatedAt;
        if (updatedAt == null) {
          statement.bindNull(5);
        } else {
          statement.bindLong(5, updatedAt.longValue());
        }
        Long lastSeen = entity.lastSeen;
        if (lastSeen == null) {
          statement.bindNull(6);
        } else {
          statement.bindLong(6, lastSeen.longValue());
        }
        Long startedAt = entity.startedAt;
        if (startedAt == null) {
          statement.bindNull(7);
        } else {
          statement.bindLong(7, startedAt.longValue());
        }
        Long endedAt = entity.endedAt;
        if (endedAt == null) {
          statement.bindNull(8);
        } else {
          statement.bindLong(8, endedAt.longValue());
        }
        String myStatus = entity.myStatus;
        if (myStatus == null) {
          statement.bindNull(9);
        } else {
          statement.bindString(9, myStatus);
        }
        String label = entity.label;
        if (label == null) {
          statement.bindNull(10);
        } else {
          statement.bindString(10, label);
        }
        statement.bindLong(11, entity.level);
        PointerRoom pointer = entity.pointer;
        if (pointer != null)
        {
          String ptrId = pointer.ptrId;
          if (ptrId == null) {
            statement.bindNull(12);
          } else {
            statement.bindString(12, ptrId);
          }
          Long ptrRowId = pointer.ptrRowId;
          if (ptrRowId == null) {
            statement.bindNull(13);
          } else {
            statement.bindLong(13, ptrRowId.longValue());
          }
          String ptrOwnerId = pointer.ptrOwnerId;
          if (ptrOwnerId == null) {
            statement.bindNull(14);
          } else {
            statement.bindString(14, ptrOwnerId);
          }
          Long ownerRowId = pointer.ownerRowId;
          if (ownerRowId == null) {
            statement.bindNull(15);
          } else {
            statement.bindLong(15, ownerRowId.longValue());
          }
          statement.bindLong(16, pointer.version);
        }
        else
        {
          statement.bindNull(12);
          statement.bindNull(13);
          statement.bindNull(14);
          statement.bindNull(15);
          statement.bindNull(16);
        }
        String whereId = entity.relationshipId;
        if (whereId == null) {
          statement.bindNull(17);
        } else {
          statement.bindString(17, whereId);
        }
      }

      @Override
      public String createQuery()
      {
        // handle returns the changed row count, which save uses to decide whether to insert.
        return "UPDATE OR ABORT `wola` SET `id` = ?,`is_active` = ?,`group_name` = ?,`created` = ?,`modified` = ?,`duration` = ?,`started` = ?,`expired` = ?,`my_status` = ?,`group_image` = ?,`notifications` = ?,`ptr_id` = ?,`ptr_duration` = ?,`ptr_owner_id` = ?,`ptr_expired` = ?,`ptr_created` = ? WHERE `id` = ?";
      }
    };
    this.deleteStatement = new SharedSQLiteStatement(database)
    {
      @Override
      public String createQuery()
      {
        // Finds the wola through the relationship row's wola_id; if no relationship has this id,
        // the subquery yields NULL and no row matches.
        return "\n        DELETE FROM wola WHERE id = (\n            SELECT wola_id FROM relationship WHERE id = ?\n        )\n        ";
      }
    };
  }
  
  @Override
  public Wola get(String wolaId) {
      // Delegates to the static reader.
      return findWolaById(this, wolaId);
  }

  /**
   * Writes the wola row, updating it first and inserting only when no row was updated, then saves
   * each of its members.
   */
  @Override
  public void save(String relationshipId, Wola wola) throws Exception {
    // A pending time request becomes the embedded pointer; without one, the pointer columns are
    // written as NULL.
    final PendingTimeRequest request = wola.getPendingTimeRequest();
    final PointerRoom pointer = request == null ? null : new PointerRoom(request.getId(),
        request.getDuration(), request.getOwnerId(), request.getExpired(), request.getCreated());
    // myStatus is stored as the enum constant's name, and notifications is always written as 0
    // here.
    final RelationshipRoom room = new RelationshipRoom(wola.getId(), wola.isActive(), wola.getGroupName(),
        wola.getCreated(), wola.getModified(), wola.getDuration(), wola.getStarted(), wola.getExpired(),
        wola.getMyStatus().name(), pointer, wola.getGroupImage(), 0);
    database.assertNotSuspendingTransaction();
    database.beginTransaction();
    try {
      // Insert runs only when the update changed a number of rows other than 1. A negative insert
      // id throws before setTransactionSuccessful, so the whole transaction rolls back.
      if (updateAdapter.handle(room) != 1 && insertAdapter.insertAndReturnId(room) < 0) {
        throw new Exception("Error saving " + wola);
      }
      for (WolaMember member : wola.getMemberList()) {
        // Members are saved in the same transaction, so a member save that throws also undoes the
        // wola row.
        WolaMemberDao.save((WolaMemberDao) wolaMemberRepository, member);
      }
      database.setTransactionSuccessful();
    } finally {
      database.endTransaction();
    }
  }

  @Override
  public void deleteWolasOfRelationshipsNotIn(List<String> ids) {
    // Deletes wolas linked to relationships whose id is not in the kept list.
    final StringBuilder sql = new StringBuilder("DELETE FROM wola WHERE id IN (SELECT wola_id FROM relationship WHERE id NOT IN (");
    // One placeholder per kept id; two ids give (?,?).
    androidx.room.util.StringUtil.appendPlaceholders(sql, ids.size());
    sql.append("))");
    database.assertNotSuspendingTransaction();
    final SupportSQLiteStatement statement = database.compileStatement(sql.toString());
    for (int i = 0; i < ids.size(); i++) {
      // Placeholders are 1-based, hence i + 1.
      statement.bindString(i + 1, ids.get(i));
    }
    database.beginTransaction();
    try {
      statement.executeUpdateDelete();
      database.setTransactionSuccessful();
    } finally {
      database.endTransaction();
    }
  }

  /** The msisdns of the members who confirmed an active wola, each once. */
  public List<String> getAcceptedMsisdns() {
    // DISTINCT reports a number once even when it confirmed several active wolas; only column 0,
    // the msisdn, is selected.
    RoomSQLiteQuery statement = RoomSQLiteQuery.acquire("SELECT DISTINCT wola_member.msisdn FROM wola_member JOIN wola ON wola.id = wola_member.wola_id WHERE wola.is_active = 1 AND wola_member.status = ?", 1);
    // The status string comes from the CONFIRMED enum value, matching how member status is
    // compared here.
    statement.bindString(1, WolaMember.Status.CONFIRMED.getStatus());
    database.assertNotSuspendingTransaction();
    Cursor cursor = DBUtil.query(database, statement, false, null);
    try {
      List<String> msisdns = new ArrayList<>(cursor.getCount());
      while (cursor.moveToNext()) {
        msisdns.add(cursor.getString(0));
      }
      return msisdns;
    } finally {
      cursor.close();
      statement.release();
    }
  }

  /**
   * Loads one wola row by id, maps it with the DAO's mapper, then loads its members and attaches
   * them.
   */
  public static Wola findWolaById(WolaDao wolaDao, String wolaId)
  {
      WolaMapper wolaMapper = wolaDao.wolaMapper;
      RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire("SELECT * FROM wola WHERE id = ?", 1);
      _statement.bindString(1, wolaId);
      wolaDao.database.assertNotSuspendingTransaction();

      Cursor _cursor = DBUtil.query(wolaDao.database, _statement, false, null);
      RelationshipRoom relationshipRoom;
      try
      {
          int columnId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
          int columnIsActive = CursorUtil.getColumnIndexOrThrow(_cursor, "is_active");
          int columnGroupName = CursorUtil.getColumnIndexOrThrow(_cursor, "group_name");
          int columnCreated = CursorUtil.getColumnIndexOrThrow(_cursor, "created");
          int columnModified = CursorUtil.getColumnIndexOrThrow(_cursor, "modified");
          int columnDuration = CursorUtil.getColumnIndexOrThrow(_cursor, "duration");
          int columnStarted = CursorUtil.getColumnIndexOrThrow(_cursor, "started");
          int columnExpired = CursorUtil.getColumnIndexOrThrow(_cursor, "expired");
          int columnMyStatus = CursorUtil.getColumnIndexOrThrow(_cursor, "my_status");
          int columnGroupImage = CursorUtil.getColumnIndexOrThrow(_cursor, "group_image");
          int columnNotifications = CursorUtil.getColumnIndexOrThrow(_cursor, "notifications");
          int columnPtrId = CursorUtil.getColumnIndexOrThrow(_cursor, "ptr_id");
          int columnPtrDuration = CursorUtil.getColumnIndexOrThrow(_cursor, "ptr_duration");
          int columnPtrOwnerId = CursorUtil.getColumnIndexOrThrow(_cursor, "ptr_owner_id");
          int columnPtrExpired = CursorUtil.getColumnIndexOrThrow(_cursor, "ptr_expired");
          int columnPtrCreated = CursorUtil.getColumnIndexOrThrow(_cursor, "ptr_created");
          // Only the first matching row is read.
          if (_cursor.moveToFirst()) {
              String id = _cursor.getString(columnId);
              // Any non-zero is_active reads as true.
              boolean isActive = _cursor.getInt(columnIsActive) != 0;
              // Columns feed the RelationshipRoom constructor by position: group_name into
              // partnerMsisdn, duration into lastSeen, group_image into label, notifications into
              // level.
              String partnerMsisdn = _cursor.getString(columnGroupName);
              Long createdAt = _cursor.isNull(columnCreated) ? null : Long.valueOf(_cursor.getLong(columnCreated));
              Long updatedAt = _cursor.isNull(columnModified) ? null : Long.valueOf(_cursor.getLong(columnModified));
              Long lastSeen = _cursor.isNull(columnDuration) ? null : Long.valueOf(_cursor.getLong(columnDuration));
              Long startedAt = _cursor.isNull(columnStarted) ? null : Long.valueOf(_cursor.getLong(columnStarted));
              Long endedAt = _cursor.isNull(columnExpired) ? null : Long.valueOf(_cursor.getLong(columnExpired));
              String myStatus = _cursor.getString(columnMyStatus);
              String label = _cursor.getString(columnGroupImage);
              int level = _cursor.getInt(columnNotifications);
              PointerRoom pointer;
              // The embedded pointer is null only when all of its columns are null
              if (_cursor.isNull(columnPtrId) && _cursor.isNull(columnPtrDuration) && _cursor.isNull(columnPtrOwnerId)
                      && (_cursor.isNull(columnPtrExpired) && _cursor.isNull(columnPtrCreated))) {
                  pointer = null;
              } else {
                  String ptrId = _cursor.getString(columnPtrId);
                  Long ptrRowId = _cursor.isNull(columnPtrDuration) ? null : Long.valueOf(_cursor.getLong(columnPtrDuration));
                  String ptrOwnerId = _cursor.getString(columnPtrOwnerId);
                  Long ownerRowId = _cursor.isNull(columnPtrExpired) ? null : Long.valueOf(_cursor.getLong(columnPtrExpired));
                  // ptr_created is read as a primitive, so a NULL there becomes 0 when another
                  // pointer column is set.
                  long version = _cursor.getLong(columnPtrCreated);
                  pointer = new PointerRoom(ptrId, ptrRowId, ptrOwnerId, ownerRowId, version);
              }
              relationshipRoom = new RelationshipRoom(id, isActive, partnerMsisdn, createdAt, updatedAt, lastSeen, startedAt, endedAt, myStatus, pointer, label, level);
          } else {
              relationshipRoom = null;
          }
      }
      finally
      {
            // Cursor and pooled query are released before mapping and before the member query
            // opens its own cursor.
            _cursor.close();
            _statement.release();
      }

      Wola wola = wolaMapper.map(relationshipRoom);
      WolaMemberDao wolaMemberDao = (WolaMemberDao) wolaDao.wolaMemberRepository;
        // Members are loaded inside a transaction on the member DAO's database, which commits once
        // findByWolaId returns.
        wolaMemberDao.database.beginTransaction();

      ArrayList memberList;
        try
        {
            memberList = WolaMemberDao.findByWolaId(wolaMemberDao, wolaId);
            wolaMemberDao.database.setTransactionSuccessful();
        }
        finally
        {
            wolaMemberDao.database.endTransaction();
        }

        // The loaded member list is set on the mapped wola just before it is returned.
        wola.setMemberList(memberList);
      return wola;
  }

}
