/*
 * Saves and reads realtime snapshots (location, activity, battery and presence values of a
 * ProfileRoom) in the realtime table, looked up by msisdn. The insert and update adapters bind the
 * same twelve columns in the same order, flattening the nested ActivityLocationRoom into columns 2
 * to 12. The update then binds msisdn once more as its WHERE key. getRealtimeByMsisdn rebuilds a
 * ProfileRoom from the first matching row. Both protected write overrides run in their own
 * transaction.
 */
package app.data.dao;

import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import app.data.entity.ActivityLocationRoom;
import app.data.entity.ProfileRoom;

import com.prinora.data.helper.WolaMapsRoomDatabase;

public final class RealtimeDao extends RealtimeInfoRepository {

    /**
     * Database shared by both adapters and the read query.
     */
    public final RoomDatabase __db;
    public final EntityInsertionAdapter<ProfileRoom> __insertionAdapterOfProfileRoom;
    public final EntityDeletionOrUpdateAdapter<ProfileRoom> __updateAdapterOfProfileRoom;
    public RealtimeDao(WolaMapsRoomDatabase database) {
        super(database);
        this.__db = database;
       this.__insertionAdapterOfProfileRoom = new EntityInsertionAdapter<ProfileRoom>(database) {
      public String createQuery() {
        // Column names differ from the fields they hold: accuracy goes to radius, timestamp to
        // location_update_at, charging to batteryPluged and active to presence.
        return "INSERT OR ABORT INTO `realtime` (`msisdn`,`activity`,`latitude`,`longitude`,`radius`,`altitude`,`location_update_at`,`speed`,`signal`,`batteryLevel`,`batteryPluged`,`presence`) VALUES (?,?,?,?,?,?,?,?,?,?,?,?)";
      }
      public void bind(SupportSQLiteStatement stmt, ProfileRoom value) {
        String _tmp;
        _tmp = value.msisdn;
        if (_tmp == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindString(1, _tmp);
        }
        ActivityLocationRoom _tmpActivity;
        _tmpActivity = value.activity;
        // With an activity, each of its values is bound; without one, all eleven columns 2 to 12
        // are bound as NULL and only msisdn carries a value.
        if (_tmpActivity != null) {
          String _tmp_1;
          _tmp_1 = _tmpActivity.activity;
          if (_tmp_1 == null) {
            stmt.bindNull(2);
          } else {
            stmt.bindString(2, _tmp_1);
          }
          stmt.bindDouble(3, _tmpActivity.latitude);
          stmt.bindDouble(4, _tmpActivity.longitude);
          stmt.bindDouble(5, _tmpActivity.accuracy);
          stmt.bindDouble(6, _tmpActivity.altitude);
          stmt.bindLong(7, _tmpActivity.timestamp);
          stmt.bindDouble(8, _tmpActivity.speed);
          String _tmp_2;
          _tmp_2 = _tmpActivity.signal;
          if (_tmp_2 == null) {
            stmt.bindNull(9);
          } else {
            stmt.bindString(9, _tmp_2);
          }
          stmt.bindLong(10, _tmpActivity.batteryLevel);
          final int _tmp_3;
          // Booleans are stored as 1 or 0, and getRealtimeByMsisdn reads them back with != 0.
          _tmp_3 = _tmpActivity.charging ? 1 : 0;
          stmt.bindLong(11, _tmp_3);
          final int _tmp_4;
          _tmp_4 = _tmpActivity.active ? 1 : 0;
          stmt.bindLong(12, _tmp_4);
        } else {
          stmt.bindNull(2);
          stmt.bindNull(3);
          stmt.bindNull(4);
          stmt.bindNull(5);
          stmt.bindNull(6);
          stmt.bindNull(7);
          stmt.bindNull(8);
          stmt.bindNull(9);
          stmt.bindNull(10);
          stmt.bindNull(11);
          stmt.bindNull(12);
        }
      }
    };
       this.__updateAdapterOfProfileRoom = new EntityDeletionOrUpdateAdapter<ProfileRoom>(database) {
      public String createQuery() {
        // msisdn appears in both SET and WHERE, so the update only rewrites the row that already
        // holds that msisdn. A null msisdn binds NULL in WHERE and matches nothing.
        return "UPDATE OR ABORT `realtime` SET `msisdn` = ?,`activity` = ?,`latitude` = ?,`longitude` = ?,`radius` = ?,`altitude` = ?,`location_update_at` = ?,`speed` = ?,`signal` = ?,`batteryLevel` = ?,`batteryPluged` = ?,`presence` = ? WHERE `msisdn` = ?";
      }
      public void bind(SupportSQLiteStatement stmt, ProfileRoom value) {
        String _tmp;
        _tmp = value.msisdn;
        if (_tmp == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindString(1, _tmp);
        }
        ActivityLocationRoom _tmpActivity;
        _tmpActivity = value.activity;
        if (_tmpActivity != null) {
          String _tmp_1;
          _tmp_1 = _tmpActivity.activity;
          if (_tmp_1 == null) {
            stmt.bindNull(2);
          } else {
            stmt.bindString(2, _tmp_1);
          }
          stmt.bindDouble(3, _tmpActivity.latitude);
          stmt.bindDouble(4, _tmpActivity.longitude);
          stmt.bindDouble(5, _tmpActivity.accuracy);
          stmt.bindDouble(6, _tmpActivity.altitude);
          stmt.bindLong(7, _tmpActivity.timestamp);
          stmt.bindDouble(8, _tmpActivity.speed);
          String _tmp_2;
          _tmp_2 = _tmpActivity.signal;
          if (_tmp_2 == null) {
            stmt.bindNull(9);
          } else {
            stmt.bindString(9, _tmp_2);
          }
          stmt.bindLong(10, _tmpActivity.batteryLevel);
          final int _tmp_3;
          _tmp_3 = _tmpActivity.charging ? 1 : 0;
          stmt.bindLong(11, _tmp_3);
          final int _tmp_4;
          _tmp_4 = _tmpActivity.active ? 1 : 0;
          stmt.bindLong(12, _tmp_4);
        } else {
          stmt.bindNull(2);
          stmt.bindNull(3);
          stmt.bindNull(4);
          stmt.bindNull(5);
          stmt.bindNull(6);
          stmt.bindNull(7);
          stmt.bindNull(8);
          stmt.bindNull(9);
          stmt.bindNull(10);
          stmt.bindNull(11);
          stmt.bindNull(12);
        }
        String _tmp_5;
        // Parameter 13 is the WHERE key, bound from the same msisdn as parameter 1.
        _tmp_5 = value.msisdn;
        if (_tmp_5 == null) {
          stmt.bindNull(13);
        } else {
          stmt.bindString(13, _tmp_5);
        }
      }
    };
  }

  @Override
  public ProfileRoom getRealtimeByMsisdn(String msisdn) {
    final RoomSQLiteQuery statement = RoomSQLiteQuery.acquire("SELECT * FROM realtime WHERE msisdn = ?", 1);
    statement.bindString(1, msisdn);
    __db.assertNotSuspendingTransaction();
    final android.database.Cursor cursor = DBUtil.query(__db, statement, false, null);
    try {
      if (!cursor.moveToFirst()) {
        return null;
      }
      // Argument order must match the ActivityLocationRoom constructor: radius and speed are read
      // as float, and latitude, longitude and altitude as double. A row stored without an activity
      // still yields an ActivityLocationRoom, filled from whatever the cursor returns for its NULL
      // columns.
      final ActivityLocationRoom activity = new ActivityLocationRoom(
          cursor.getString(CursorUtil.getColumnIndexOrThrow(cursor, "activity")),
          cursor.getDouble(CursorUtil.getColumnIndexOrThrow(cursor, "latitude")),
          cursor.getDouble(CursorUtil.getColumnIndexOrThrow(cursor, "longitude")),
          cursor.getFloat(CursorUtil.getColumnIndexOrThrow(cursor, "radius")),
          cursor.getDouble(CursorUtil.getColumnIndexOrThrow(cursor, "altitude")),
          cursor.getLong(CursorUtil.getColumnIndexOrThrow(cursor, "location_update_at")),
          cursor.getFloat(CursorUtil.getColumnIndexOrThrow(cursor, "speed")),
          cursor.getString(CursorUtil.getColumnIndexOrThrow(cursor, "signal")),
          cursor.getInt(CursorUtil.getColumnIndexOrThrow(cursor, "batteryLevel")),
          cursor.getInt(CursorUtil.getColumnIndexOrThrow(cursor, "batteryPluged")) != 0,
          cursor.getInt(CursorUtil.getColumnIndexOrThrow(cursor, "presence")) != 0);
      return new ProfileRoom(cursor.getString(CursorUtil.getColumnIndexOrThrow(cursor, "msisdn")), activity);
    } finally {
      cursor.close();
      statement.release();
    }
  }

  @Override
  protected long insertRealTimeRoom(ProfileRoom realTimeToSave) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      final long rowId = __insertionAdapterOfProfileRoom.insertAndReturnId(realTimeToSave);
      __db.setTransactionSuccessful();
      return rowId;
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  protected int updateRealTimeRoom(ProfileRoom realTimeToSave) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      final int updated = __updateAdapterOfProfileRoom.handle(realTimeToSave);
      __db.setTransactionSuccessful();
      return updated;
    } finally {
      __db.endTransaction();
    }
  }
}
