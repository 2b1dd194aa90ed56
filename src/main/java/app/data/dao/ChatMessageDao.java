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

import app.data.entity.ChatMessageRoom;
import app.data.entity.PendingBadgeRoom;
import app.data.entity.UnreadChatCountRoom;
import app.util.WolaUtilsKt;

import com.prinora.data.helper.WolaMapsRoomDatabase;
import com.prinora.domain.DidDeleteLocalChatMessage;
import com.prinora.domain.entity.ChatMessage;
import com.prinora.domain.entity.RelationshipId;
import com.prinora.domain.entity.SearchText;
import com.prinora.domain.entity.User;
import com.prinora.domain.exceptions.WolaException;

import java.util.ArrayList;
import java.util.List;

public final class ChatMessageDao extends ChatMessageRepository {
  public final RoomDatabase database;

  public final EntityInsertionAdapter<ChatMessageRoom> insertionAdapter;

  public final EntityDeletionOrUpdateAdapter<ChatMessageRoom> updateAdapter;

  public final SharedSQLiteStatement deleteMessageStatement;

  public final SharedSQLiteStatement markReadStatement;

  public final SharedSQLiteStatement markReadByRelationshipStatement;

  public ChatMessageDao(final WolaMapsRoomDatabase __db) {
    super(__db);
    this.database = __db;
    this.insertionAdapter = new EntityInsertionAdapter<ChatMessageRoom>(__db) {
      @Override
      public String createQuery() {
        return "INSERT OR ABORT INTO `chat_message` (`id`,`relationshipId`,`type`,`message`,`created`,`clientCreated`,`attachmentResource`,`attachmentDuration`,`attachmentWidth`,`attachmentHeight`,`status`,`sender`,`unread`) VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, ChatMessageRoom value) {
        if (value.messageId == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindString(1, value.messageId);
        }
        if (value.relationshipId == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.relationshipId);
        }
        if (value.type == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.type);
        }
        if (value.message == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindString(4, value.message);
        }
        stmt.bindLong(5, value.createdAt);
        stmt.bindLong(6, value.updatedAt);
        if (value.attachment == null) {
          stmt.bindNull(7);
        } else {
          stmt.bindString(7, value.attachment);
        }
        stmt.bindLong(8, value.duration);
        stmt.bindLong(9, value.width);
        stmt.bindLong(10, value.height);
        stmt.bindLong(11, value.status);
        if (value.sender == null) {
          stmt.bindNull(12);
        } else {
          stmt.bindString(12, value.sender);
        }
        final int _tmp;
        _tmp = value.delivered ? 1 : 0;
        stmt.bindLong(13, _tmp);
      }
    };
    this.updateAdapter = new EntityDeletionOrUpdateAdapter<ChatMessageRoom>(__db) {
      @Override
      public String createQuery() {
        return "UPDATE OR ABORT `chat_message` SET `id` = ?,`relationshipId` = ?,`type` = ?,`message` = ?,`created` = ?,`clientCreated` = ?,`attachmentResource` = ?,`attachmentDuration` = ?,`attachmentWidth` = ?,`attachmentHeight` = ?,`status` = ?,`sender` = ?,`unread` = ? WHERE `id` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, ChatMessageRoom value) {
        if (value.messageId == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindString(1, value.messageId);
        }
        if (value.relationshipId == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.relationshipId);
        }
        if (value.type == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.type);
        }
        if (value.message == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindString(4, value.message);
        }
        stmt.bindLong(5, value.createdAt);
        stmt.bindLong(6, value.updatedAt);
        if (value.attachment == null) {
          stmt.bindNull(7);
        } else {
          stmt.bindString(7, value.attachment);
        }
        stmt.bindLong(8, value.duration);
        stmt.bindLong(9, value.width);
        stmt.bindLong(10, value.height);
        stmt.bindLong(11, value.status);
        if (value.sender == null) {
          stmt.bindNull(12);
        } else {
          stmt.bindString(12, value.sender);
        }
        final int _tmp;
        _tmp = value.delivered ? 1 : 0;
        stmt.bindLong(13, _tmp);
        if (value.messageId == null) {
          stmt.bindNull(14);
        } else {
          stmt.bindString(14, value.messageId);
        }
      }
    };
    this.deleteMessageStatement = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "DELETE FROM chat_message WHERE id = ?";
        return _query;
      }
    };
    this.markReadStatement = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "UPDATE chat_message SET unread = 0 WHERE id = ?";
        return _query;
      }
    };
    this.markReadByRelationshipStatement = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "UPDATE chat_message SET unread = 0 WHERE relationshipId = ?";
        return _query;
      }
    };
  }

  @Override
  public boolean insertChatMessage(final ChatMessage chatMessage) {
    database.beginTransaction();
    try {
      boolean _tmp = insertIfMissing(this, chatMessage);
      database.setTransactionSuccessful();
      return _tmp;
    } finally {
      database.endTransaction();
    }
  }

  public int deleteMessage(final String chatId) {
    database.assertNotSuspendingTransaction();
    final SupportSQLiteStatement _stmt = deleteMessageStatement.acquire();
    int _argIndex = 1;
    if (chatId == null) {
      _stmt.bindNull(_argIndex);
    } else {
      _stmt.bindString(_argIndex, chatId);
    }
    database.beginTransaction();
    try {
      final int _result = _stmt.executeUpdateDelete();
      database.setTransactionSuccessful();
      return _result;
    } finally {
      database.endTransaction();
      deleteMessageStatement.release(_stmt);
    }
  }

  /** Marks the message read; returns the number of rows changed. */
  public int markRead(final String chatId) {
    return runWithId(markReadStatement, chatId);
  }

  /** Marks every message of the relationship read; returns the number of rows changed. */
  public int markReadByRelationship(final String relationshipId) {
    return runWithId(markReadByRelationshipStatement, relationshipId);
  }

  private int runWithId(final SharedSQLiteStatement statement, final String id) {
    database.assertNotSuspendingTransaction();
    final SupportSQLiteStatement _stmt = statement.acquire();
    if (id == null) {
      _stmt.bindNull(1);
    } else {
      _stmt.bindString(1, id);
    }
    database.beginTransaction();
    try {
      final int _result = _stmt.executeUpdateDelete();
      database.setTransactionSuccessful();
      return _result;
    } finally {
      database.endTransaction();
      statement.release(_stmt);
    }
  }

  @Override
  public Long getLastCreated(final String relationshipId) {
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire("SELECT MAX(created) FROM chat_message WHERE relationshipId = ? AND created > 0", 1);
    _statement.bindString(1, relationshipId);
    database.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(database, _statement, false, null);
    try {
      return _cursor.moveToFirst() && !_cursor.isNull(0) ? _cursor.getLong(0) : null;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  protected List<ChatMessageRoom> getConversationRooms(final String relationshipId, final Boolean unread) {
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire("SELECT * FROM chat_message WHERE relationshipId = ? AND (? IS NULL OR unread = ?)"
        + " ORDER BY (CASE WHEN created > 0 THEN created ELSE clientCreated END) ASC", 3);
    _statement.bindString(1, relationshipId);
    if (unread == null) {
      _statement.bindNull(2);
      _statement.bindNull(3);
    } else {
      _statement.bindLong(2, unread ? 1L : 0L);
      _statement.bindLong(3, unread ? 1L : 0L);
    }
    return readRooms(_statement);
  }

  @Override
  protected List<ChatMessageRoom> getMessageRoomsWithStatus(final String relationshipId, final int status) {
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire("SELECT * FROM chat_message WHERE relationshipId = ? AND status = ? ORDER BY clientCreated ASC", 2);
    _statement.bindString(1, relationshipId);
    _statement.bindLong(2, status);
    return readRooms(_statement);
  }

  private List<ChatMessageRoom> readRooms(final RoomSQLiteQuery _statement) {
    database.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(database, _statement, false, null);
    try {
      final List<ChatMessageRoom> _result = new ArrayList<ChatMessageRoom>(_cursor.getCount());
      while (_cursor.moveToNext()) {
        _result.add(new ChatMessageRoom(_cursor.getString(CursorUtil.getColumnIndexOrThrow(_cursor, "id")), _cursor.getString(CursorUtil.getColumnIndexOrThrow(_cursor, "relationshipId")),
            _cursor.getString(CursorUtil.getColumnIndexOrThrow(_cursor, "type")), _cursor.getString(CursorUtil.getColumnIndexOrThrow(_cursor, "message")),
            _cursor.getLong(CursorUtil.getColumnIndexOrThrow(_cursor, "created")), _cursor.getLong(CursorUtil.getColumnIndexOrThrow(_cursor, "clientCreated")),
            _cursor.getString(CursorUtil.getColumnIndexOrThrow(_cursor, "attachmentResource")), _cursor.getInt(CursorUtil.getColumnIndexOrThrow(_cursor, "attachmentDuration")),
            _cursor.getInt(CursorUtil.getColumnIndexOrThrow(_cursor, "attachmentWidth")), _cursor.getInt(CursorUtil.getColumnIndexOrThrow(_cursor, "attachmentHeight")),
            _cursor.getInt(CursorUtil.getColumnIndexOrThrow(_cursor, "status")), _cursor.getString(CursorUtil.getColumnIndexOrThrow(_cursor, "sender")),
            _cursor.getInt(CursorUtil.getColumnIndexOrThrow(_cursor, "unread")) != 0));
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  public ChatMessageRoom findById(final String chatId) {
    final String _sql = "SELECT * FROM chat_message WHERE id = ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    if (chatId == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, chatId);
    }
    database.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(database, _statement, false, null);
    try {
      final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
      final int _cursorIndexOfRelationshipId = CursorUtil.getColumnIndexOrThrow(_cursor, "relationshipId");
      final int _cursorIndexOfType = CursorUtil.getColumnIndexOrThrow(_cursor, "type");
      final int _cursorIndexOfMessage = CursorUtil.getColumnIndexOrThrow(_cursor, "message");
      final int _cursorIndexOfCreatedAt = CursorUtil.getColumnIndexOrThrow(_cursor, "created");
      final int _cursorIndexOfClientCreatedAt = CursorUtil.getColumnIndexOrThrow(_cursor, "clientCreated");
      final int _cursorIndexOfAttachment = CursorUtil.getColumnIndexOrThrow(_cursor, "attachmentResource");
      final int _cursorIndexOfDuration = CursorUtil.getColumnIndexOrThrow(_cursor, "attachmentDuration");
      final int _cursorIndexOfWidth = CursorUtil.getColumnIndexOrThrow(_cursor, "attachmentWidth");
      final int _cursorIndexOfHeight = CursorUtil.getColumnIndexOrThrow(_cursor, "attachmentHeight");
      final int _cursorIndexOfStatus = CursorUtil.getColumnIndexOrThrow(_cursor, "status");
      final int _cursorIndexOfSender = CursorUtil.getColumnIndexOrThrow(_cursor, "sender");
      final int _cursorIndexOfDelivered = CursorUtil.getColumnIndexOrThrow(_cursor, "unread");
      final ChatMessageRoom _result;
      if (_cursor.moveToFirst()) {
        _result = new ChatMessageRoom(_cursor.getString(_cursorIndexOfId),_cursor.getString(_cursorIndexOfRelationshipId),_cursor.getString(_cursorIndexOfType),_cursor.getString(_cursorIndexOfMessage),_cursor.getLong(_cursorIndexOfCreatedAt),_cursor.getLong(_cursorIndexOfClientCreatedAt),_cursor.getString(_cursorIndexOfAttachment),_cursor.getInt(_cursorIndexOfDuration),_cursor.getInt(_cursorIndexOfWidth),_cursor.getInt(_cursorIndexOfHeight),_cursor.getInt(_cursorIndexOfStatus),_cursor.getString(_cursorIndexOfSender),_cursor.getInt(_cursorIndexOfDelivered) != 0);
      } else {
        _result = null;
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  public static boolean updateMessage(final ChatMessageDao __handler,
      final ChatMessage chatMessage) {
    final ChatMessageRoom messageRoom = __handler.chatMessageMapper.toDto(chatMessage);
    int rowsUpdated = 0;
    __handler.database.assertNotSuspendingTransaction();
    __handler.database.beginTransaction();
    try {
      int _total = 0;
      _total += __handler.updateAdapter.handle(messageRoom);
      rowsUpdated += _total;
      __handler.database.setTransactionSuccessful();
    } finally {
      __handler.database.endTransaction();
    }
    boolean _tmp;
    _tmp = rowsUpdated == 1;
    if (_tmp) {
      User _instance = chatMessage.getUser();
      if (_instance != null) {
        __handler.userRepository.saveUser(_instance);
        __handler.userChatMessageDao.insertUserChatMessage(chatMessage.getUser().getMsisdn(), messageRoom.messageId);
      }
    }
    return _tmp;
  }

  public static boolean replaceMessage(final ChatMessageDao __handler, final String chatId,
      final ChatMessage chatMessage) {
    if (__handler.deleteMessage(chatId) > 0) {
      __handler.tracker.log("ChatMessageDao", ("Deleted local message " + chatId));
      __handler.eventBus.register(DidDeleteLocalChatMessage.class.getSimpleName(),new DidDeleteLocalChatMessage(chatId));
      return __handler.insertChatMessage(chatMessage);
    } else {
      __handler.insertChatMessage(chatMessage);
      return true;
    }
  }

  public static boolean insertIfMissing(final ChatMessageDao __handler,
      final ChatMessage chatMessage) {
    Boolean previousDeletedStatus = null;
    ChatMessageRoom messageRoom = __handler.findById(chatMessage.getId());
    if (messageRoom == null && chatMessage.getCreated() > 0) {
      final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire("SELECT * FROM chat_message WHERE created = ? LIMIT 1", 1);
      _statement.bindLong(1, chatMessage.getCreated());
      __handler.database.assertNotSuspendingTransaction();
      final Cursor _cursor = DBUtil.query(__handler.database, _statement, false, null);
      try {
        final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
        final int _cursorIndexOfRelationshipId = CursorUtil.getColumnIndexOrThrow(_cursor, "relationshipId");
        final int _cursorIndexOfType = CursorUtil.getColumnIndexOrThrow(_cursor, "type");
        final int _cursorIndexOfMessage = CursorUtil.getColumnIndexOrThrow(_cursor, "message");
        final int _cursorIndexOfCreatedAt = CursorUtil.getColumnIndexOrThrow(_cursor, "created");
        final int _cursorIndexOfClientCreatedAt = CursorUtil.getColumnIndexOrThrow(_cursor, "clientCreated");
        final int _cursorIndexOfAttachment = CursorUtil.getColumnIndexOrThrow(_cursor, "attachmentResource");
        final int _cursorIndexOfDuration = CursorUtil.getColumnIndexOrThrow(_cursor, "attachmentDuration");
        final int _cursorIndexOfWidth = CursorUtil.getColumnIndexOrThrow(_cursor, "attachmentWidth");
        final int _cursorIndexOfHeight = CursorUtil.getColumnIndexOrThrow(_cursor, "attachmentHeight");
        final int _cursorIndexOfStatus = CursorUtil.getColumnIndexOrThrow(_cursor, "status");
        final int _cursorIndexOfSender = CursorUtil.getColumnIndexOrThrow(_cursor, "sender");
        final int _cursorIndexOfDelivered = CursorUtil.getColumnIndexOrThrow(_cursor, "unread");
        if (_cursor.moveToFirst()) {
          messageRoom = new ChatMessageRoom(_cursor.getString(_cursorIndexOfId),_cursor.getString(_cursorIndexOfRelationshipId),_cursor.getString(_cursorIndexOfType),_cursor.getString(_cursorIndexOfMessage),_cursor.getLong(_cursorIndexOfCreatedAt),_cursor.getLong(_cursorIndexOfClientCreatedAt),_cursor.getString(_cursorIndexOfAttachment),_cursor.getInt(_cursorIndexOfDuration),_cursor.getInt(_cursorIndexOfWidth),_cursor.getInt(_cursorIndexOfHeight),_cursor.getInt(_cursorIndexOfStatus),_cursor.getString(_cursorIndexOfSender),_cursor.getInt(_cursorIndexOfDelivered) != 0);
        } else {
          messageRoom = null;
        }
      } finally {
        _cursor.close();
        _statement.release();
      }
      if (messageRoom != null) {
        // A local message with the same timestamp and status 6 is replaced by the incoming one
        if (messageRoom.status == 6) {
          if(__handler.deleteMessage(messageRoom.messageId) > 0) {
            __handler.tracker.log("ChatMessageDao", ("Deleted local message " + messageRoom.messageId));
            __handler.eventBus.register(DidDeleteLocalChatMessage.class.getSimpleName(),new DidDeleteLocalChatMessage(messageRoom.messageId));
            previousDeletedStatus = messageRoom.delivered;
          }

          messageRoom = null;
        }
      }
    }

    if (messageRoom == null) {
      __handler.tracker.log("ChatMessageDao", ("Inserting new " + chatMessage));
      messageRoom = __handler.chatMessageMapper.toDto(chatMessage);

      if(previousDeletedStatus != null) {
        messageRoom.delivered = previousDeletedStatus;
      }

      __handler.database.assertNotSuspendingTransaction();
      __handler.database.beginTransaction();
      final long _insertResult;
      try {
        _insertResult = __handler.insertionAdapter.insertAndReturnId(messageRoom);
        __handler.database.setTransactionSuccessful();
      } finally {
        __handler.database.endTransaction();
      }

      if (_insertResult < 0) {
        throw sneakyThrow(new Exception("Error saving " + chatMessage));
      }

      final String chatMessageId = chatMessage.getId();
      final String relationshipId = chatMessage.getRelationshipId();
      final PeoplePendingBadgeDao badgeDao = (PeoplePendingBadgeDao) __handler.relationshipMakerRepository;
      final RoomSQLiteQuery _countStatement = RoomSQLiteQuery.acquire("\n            SELECT COUNT(*) FROM people_pending_badge\n            WHERE relationship_id = ? AND chat_message_id = ?\n        ", 2);
      _countStatement.bindString(1, relationshipId);
      _countStatement.bindString(2, chatMessageId);
      badgeDao.database.assertNotSuspendingTransaction();
      final Cursor _countCursor = DBUtil.query(badgeDao.database, _countStatement, false, null);
      final long _count;
      try {
        _count = _countCursor.moveToFirst() ? _countCursor.getLong(0) : 0L;
      } finally {
        _countCursor.close();
        _countStatement.release();
      }

      // Only one pending badge per message and relationship
      if (_count < 1L) {
        if (__handler.relationshipMakerRepository.insertMaker(new PendingBadgeRoom(0, relationshipId, null, chatMessageId, null, 0L)) < 0L) {
          throw sneakyThrow(new Exception("Error saving chat maker " + chatMessageId + " for relationship " + relationshipId));
        }
        __handler.relationshipMakerRepository.publishPendingBadge();
      }

      if(chatMessage.getUser() != null) {
        __handler.userRepository.saveUser(chatMessage.getUser());
        __handler.userChatMessageDao.insertUserChatMessage(chatMessage.getUser().getMsisdn(), messageRoom.messageId);
      }

      return true;

    } else {
      return false;
    }
  }

  public static ArrayList searchMessages(final ChatMessageDao __handler,
      final SearchText chatMessageContent) throws WolaException {
    String _search = ('%' + chatMessageContent.getOriginal() + '%');
    final String _sql =
        "\n            SELECT * FROM chat_message\n            WHERE message LIKE ? AND status != ?\n            ORDER BY (CASE WHEN created > 0 THEN created ELSE clientCreated END) ASC\n            LIMIT 100\n        ";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 2);
    int _argIndex = 1;
    if (_search == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, _search);
    }
    _argIndex = 2;
    _statement.bindLong(_argIndex, 6);
    __handler.database.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__handler.database, _statement, false, null);
    final ArrayList<ChatMessageRoom> _result;
    try {
      final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
      final int _cursorIndexOfRelationshipId = CursorUtil.getColumnIndexOrThrow(_cursor, "relationshipId");
      final int _cursorIndexOfType = CursorUtil.getColumnIndexOrThrow(_cursor, "type");
      final int _cursorIndexOfMessage = CursorUtil.getColumnIndexOrThrow(_cursor, "message");
      final int _cursorIndexOfCreatedAt = CursorUtil.getColumnIndexOrThrow(_cursor, "created");
      final int _cursorIndexOfClientCreatedAt = CursorUtil.getColumnIndexOrThrow(_cursor, "clientCreated");
      final int _cursorIndexOfAttachment = CursorUtil.getColumnIndexOrThrow(_cursor, "attachmentResource");
      final int _cursorIndexOfDuration = CursorUtil.getColumnIndexOrThrow(_cursor, "attachmentDuration");
      final int _cursorIndexOfWidth = CursorUtil.getColumnIndexOrThrow(_cursor, "attachmentWidth");
      final int _cursorIndexOfHeight = CursorUtil.getColumnIndexOrThrow(_cursor, "attachmentHeight");
      final int _cursorIndexOfStatus = CursorUtil.getColumnIndexOrThrow(_cursor, "status");
      final int _cursorIndexOfSender = CursorUtil.getColumnIndexOrThrow(_cursor, "sender");
      final int _cursorIndexOfDelivered = CursorUtil.getColumnIndexOrThrow(_cursor, "unread");
      _result = new ArrayList<ChatMessageRoom>(_cursor.getCount());
      while (_cursor.moveToNext()) {
        final ChatMessageRoom _item = new ChatMessageRoom(_cursor.getString(_cursorIndexOfId),_cursor.getString(_cursorIndexOfRelationshipId),_cursor.getString(_cursorIndexOfType),_cursor.getString(_cursorIndexOfMessage),_cursor.getLong(_cursorIndexOfCreatedAt),_cursor.getLong(_cursorIndexOfClientCreatedAt),_cursor.getString(_cursorIndexOfAttachment),_cursor.getInt(_cursorIndexOfDuration),_cursor.getInt(_cursorIndexOfWidth),_cursor.getInt(_cursorIndexOfHeight),_cursor.getInt(_cursorIndexOfStatus),_cursor.getString(_cursorIndexOfSender),_cursor.getInt(_cursorIndexOfDelivered) != 0);
        _result.add(_item);
      }
    } finally {
      _cursor.close();
      _statement.release();
    }
    return WolaUtilsKt.mapEntities(__handler.chatMessageMapper, _result);
  }


  public static List getUnreadBefore(final ChatMessageDao __handler,
      final long time) throws WolaException {
    final String _sql =
        "\n        SELECT * FROM chat_message\n        WHERE created < ? AND unread = 1 AND status != ?\n        GROUP BY relationshipId\n        ";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 2);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, time);
    _argIndex = 2;
    _statement.bindLong(_argIndex, 6);
    __handler.database.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__handler.database, _statement, false, null);
    final ArrayList<ChatMessageRoom> _result;
    try {
      final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
      final int _cursorIndexOfRelationshipId = CursorUtil.getColumnIndexOrThrow(_cursor, "relationshipId");
      final int _cursorIndexOfType = CursorUtil.getColumnIndexOrThrow(_cursor, "type");
      final int _cursorIndexOfMessage = CursorUtil.getColumnIndexOrThrow(_cursor, "message");
      final int _cursorIndexOfCreatedAt = CursorUtil.getColumnIndexOrThrow(_cursor, "created");
      final int _cursorIndexOfClientCreatedAt = CursorUtil.getColumnIndexOrThrow(_cursor, "clientCreated");
      final int _cursorIndexOfAttachment = CursorUtil.getColumnIndexOrThrow(_cursor, "attachmentResource");
      final int _cursorIndexOfDuration = CursorUtil.getColumnIndexOrThrow(_cursor, "attachmentDuration");
      final int _cursorIndexOfWidth = CursorUtil.getColumnIndexOrThrow(_cursor, "attachmentWidth");
      final int _cursorIndexOfHeight = CursorUtil.getColumnIndexOrThrow(_cursor, "attachmentHeight");
      final int _cursorIndexOfStatus = CursorUtil.getColumnIndexOrThrow(_cursor, "status");
      final int _cursorIndexOfSender = CursorUtil.getColumnIndexOrThrow(_cursor, "sender");
      final int _cursorIndexOfDelivered = CursorUtil.getColumnIndexOrThrow(_cursor, "unread");
      _result = new ArrayList<ChatMessageRoom>(_cursor.getCount());
      while (_cursor.moveToNext()) {
        final ChatMessageRoom _item = new ChatMessageRoom(_cursor.getString(_cursorIndexOfId),_cursor.getString(_cursorIndexOfRelationshipId),_cursor.getString(_cursorIndexOfType),_cursor.getString(_cursorIndexOfMessage),_cursor.getLong(_cursorIndexOfCreatedAt),_cursor.getLong(_cursorIndexOfClientCreatedAt),_cursor.getString(_cursorIndexOfAttachment),_cursor.getInt(_cursorIndexOfDuration),_cursor.getInt(_cursorIndexOfWidth),_cursor.getInt(_cursorIndexOfHeight),_cursor.getInt(_cursorIndexOfStatus),_cursor.getString(_cursorIndexOfSender),_cursor.getInt(_cursorIndexOfDelivered) != 0);
        _result.add(_item);
      }
    } finally {
      _cursor.close();
      _statement.release();
    }
    return WolaUtilsKt.mapEntities(__handler.chatMessageMapper, _result);
  }


  public static List getUnreadCounts(final ChatMessageDao __handler)
      throws WolaException {
    final String _sql =
        "\n        SELECT relationshipId, COUNT(*) AS messagesUnread\n        FROM chat_message\n        WHERE unread = 1\n        GROUP BY relationshipId\n        ";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    __handler.database.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__handler.database, _statement, false, null);
    final ArrayList<UnreadChatCountRoom> _result;
    try {
      final int _cursorIndexOfRelationshipId = CursorUtil.getColumnIndexOrThrow(_cursor, "relationshipId");
      final int _cursorIndexOfMessagesUnread = CursorUtil.getColumnIndexOrThrow(_cursor, "messagesUnread");
      _result = new ArrayList<UnreadChatCountRoom>(_cursor.getCount());
      while (_cursor.moveToNext()) {
        final UnreadChatCountRoom _item = new UnreadChatCountRoom(_cursor.getString(_cursorIndexOfRelationshipId),_cursor.getInt(_cursorIndexOfMessagesUnread));
        _result.add(_item);
      }
    } finally {
      _cursor.close();
      _statement.release();
    }
    return WolaUtilsKt.mapEntities(__handler.unreadChatCountMapper, _result);
  }

  @Override
  public long getUnreadCount(final String relationshipId) {
    final String _sql =
        "\n        SELECT COUNT(*) FROM chat_message\n        WHERE unread = 1 AND relationshipId = ?\n        ";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    if (relationshipId == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, relationshipId);
    }
    database.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(database, _statement, false, null);
    try {
      final long _result;
      if (_cursor.moveToFirst()) {
        final long _tmp;
        _tmp = _cursor.getLong(0);
        _result = _tmp;
      } else {
        _result = 0L;
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  // Throws a checked exception without declaring it
  @SuppressWarnings("unchecked")
  private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
    throw (T) thrown;
  }
}
