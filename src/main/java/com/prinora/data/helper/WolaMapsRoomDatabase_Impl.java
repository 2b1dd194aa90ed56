/*
 * Defines the SQLite schema behind the app's Room database and the hooks Room calls around it.
 * createOpenHelper wires a RoomOpenHelper delegate that creates nineteen tables with their indexes
 * and cascading foreign keys, drops them for a destructive rebuild, turns on foreign-key
 * enforcement and invalidation tracking when a connection opens, and checks on every open that
 * each table still has the expected columns, keys and indexes. createInvalidationTracker names the
 * same nineteen tables so observers hear about their changes, and clearAllTables empties them all
 * in one transaction. A set of getters lazily builds one DAO per type and caches each in a
 * volatile field, so every caller shares the same instance across threads.
 */
package com.prinora.data.helper;

import android.os.Build;

import androidx.room.DatabaseConfiguration;
import androidx.room.InvalidationTracker;
import androidx.room.RoomDatabase;
import androidx.room.RoomOpenHelper;
import androidx.room.util.TableInfo;
import androidx.sqlite.db.SimpleSQLiteQuery;
import androidx.sqlite.db.SupportSQLiteDatabase;
import androidx.sqlite.db.SupportSQLiteOpenHelper;

import app.data.dao.AbstractDao;
import app.data.dao.AbstractMapper;
import app.data.dao.AbstractRepository;
import app.data.dao.AlertDao;
import app.data.dao.AlertRepository;
import app.data.dao.ChatMessageDao;
import app.data.dao.ChatMessageDaoBase;
import app.data.dao.ChatMessageRepository;
import app.data.dao.LatestSearchDao;
import app.data.dao.LiveRelationshipDao;
import app.data.dao.LiveRelationshipRepository;
import app.data.dao.PeoplePendingBadgeDao;
import app.data.dao.PendingDelegationMessageDao;
import app.data.dao.PendingDelegationMessageDaoImpl;
import app.data.dao.RealtimeDao;
import app.data.dao.RealtimeInfoRepository;
import app.data.dao.RecentlyAccessedFamiDao;
import app.data.dao.RelationshipAdminDao;
import app.data.dao.RelationshipAdminDaoImpl;
import app.data.dao.RelationshipDao;
import app.data.dao.RelationshipMakerRepository;
import app.data.dao.RelationshipRepository;
import app.data.dao.RelationshipStore;
import app.data.dao.SafeZoneDao;
import app.data.dao.SafeZoneStore;
import app.data.dao.SearchRepository;
import app.data.dao.UserDao;
import app.data.dao.UserRelationshipDao;
import app.data.dao.UserRepository;
import app.data.dao.UserRepositoryBase;
import app.data.dao.WolaDao;
import app.data.dao.WolaMemberDao;
import app.data.dao.WolaMemberRepository;
import app.data.dao.WolaRepository;

import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Set;

/**
 * Final subclass of WolaMapsRoomDatabase that fills in the abstract pieces RoomDatabase needs: the
 * open helper, the invalidation tracker, table clearing and the DAO getters. The table list
 * appears in five places (create, drop, validate, tracker, clear), and a table added to the schema
 * has to be added to each of them to be created, checked, observed and cleared.
 */
public final class WolaMapsRoomDatabase_Impl extends WolaMapsRoomDatabase {
  /**
   * Like each volatile field below, this one caches the DAO that its getter builds on first use
   * and stays null until then. It holds the RealtimeDao returned by getDownloadDao. Volatile lets
   * the getter's unlocked first read safely see an instance that another thread published under
   * the lock.
   */
  public volatile RealtimeInfoRepository userDao2;

  /**
   * Holds the WolaMemberDao that getPlaceDao builds on first use, or null before that.
   */
  public volatile WolaMemberRepository userRelationshipDao;

  /**
   * Holds the WolaDao that getCacheDao builds on first use, or null before that.
   */
  public volatile WolaRepository relationshipMemberDao;

  /**
   * Holds the PendingDelegationMessageDaoImpl that getUserDao builds on first use, typed as a
   * ChatMessageDaoBase.
   */
  public volatile ChatMessageDaoBase pendingDelegationMessageDao;

  /**
   * Holds the ChatMessageDao that getTileDao builds on first use, or null before that.
   */
  public volatile ChatMessageRepository chatMessageDao;

  /**
   * Holds the UserRelationshipDao that getMapDao builds on first use, typed as a
   * UserRepositoryBase.
   */
  public volatile UserRepositoryBase userChatMessageDao;

  /**
   * Holds the AlertDao that getRouteDao builds on first use, or null before that.
   */
  public volatile AlertRepository alertDao;

  /**
   * Holds the LiveRelationshipDao that getSearchDao builds on first use, or null before that.
   */
  public volatile LiveRelationshipRepository latestSearchDao;

  /**
   * Holds the LatestSearchDao that getSettingsDao builds on first use, typed as a
   * SearchRepository.
   */
  public volatile SearchRepository peoplePendingBadgeDao;

  /**
   * Holds the UserDao that getContactDao builds on first use, typed as a UserRepository.
   */
  public volatile UserRepository wolaDao;

  /**
   * Holds the RelationshipDao that getBookmarkDao builds on first use, typed as a
   * RelationshipRepository.
   */
  public volatile RelationshipRepository recentlyAccessedFamiDao;

  /**
   * Holds the RelationshipAdminDaoImpl that getMarkerDao builds on first use, typed as a
   * RelationshipStore.
   */
  public volatile RelationshipStore relationshipAdminDao;

  /**
   * Holds the PeoplePendingBadgeDao that getLayerDao builds on first use, typed as a
   * RelationshipMakerRepository.
   */
  public volatile RelationshipMakerRepository realtimeDao;

  /**
   * Holds the RecentlyAccessedFamiDao that getFavoriteDao builds on first use, typed as an
   * AbstractDao.
   */
  public volatile AbstractDao safeZoneDao;

  /**
   * Holds the SafeZoneDao that getAddressDao builds on first use, typed as a SafeZoneStore.
   */
  public volatile SafeZoneStore wolaMemberDao;

  /**
   * Holds the RelationshipAdminDao that getHistoryDao builds on first use, typed as an
   * AbstractMapper.
   */
  public volatile AbstractMapper safeZoneLocalStateDao;

  /**
   * Holds the PendingDelegationMessageDao that getOfflineDao builds on first use, typed as an
   * AbstractRepository.
   */
  public volatile AbstractRepository relationshipDao;

  /**
   * Called by RoomDatabase while it initialises. It wraps the schema delegate below in a
   * RoomOpenHelper callback and asks the configuration's factory for a SupportSQLiteOpenHelper
   * that uses it. Nothing is opened here: the delegate's methods run later, when the helper first
   * opens the file.
   */
  @Override
  public SupportSQLiteOpenHelper createOpenHelper(DatabaseConfiguration configuration) {
    // 23 is the schema version that the helper compares with the version stored in the file to
    // choose between create, upgrade and a plain open. Of the two strings passed after the
    // delegate, the first is the expected identity hash and must equal the value createAllTables
    // writes into room_master_table. The second is a legacy hash that the helper also accepts when
    // it checks an existing file.
    final SupportSQLiteOpenHelper.Callback _openCallback = new RoomOpenHelper(configuration, new RoomOpenHelper.Delegate(23) {
      // Runs only when the file has no schema yet. Every statement uses IF NOT EXISTS, so running
      // it again over existing tables changes nothing. Tables may name parents that are created
      // later (relationship references wola). SQLite allows this because it resolves foreign keys
      // when rows change, not when a table is created.
      @Override
      public void createAllTables(SupportSQLiteDatabase _db) {
        // fake_id is the row key, but other tables refer to users through id or msisdn. SQLite
        // requires a referenced parent column to be a primary key or to carry a unique index, so
        // the two unique indexes that follow are what make those foreign keys usable.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `user` (`fake_id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `id` TEXT NOT NULL, `msisdn` TEXT NOT NULL, `username` TEXT NOT NULL, `simplified_username` TEXT NOT NULL, `picture` TEXT, `lastActivity` INTEGER NOT NULL, `registered_user` INTEGER NOT NULL, `my_contact` INTEGER NOT NULL)");
        _db.execSQL("CREATE UNIQUE INDEX IF NOT EXISTS `index_user_id` ON `user` (`id`)");
        _db.execSQL("CREATE UNIQUE INDEX IF NOT EXISTS `index_user_msisdn` ON `user` (`msisdn`)");
        // Keyed and linked by msisdn, so each user has at most one realtime row. With ON UPDATE
        // CASCADE, changing a user's msisdn from A to B rewrites this row's key to B, and deleting
        // the user deletes the row. Every location, signal and battery column is nullable, so a
        // row can exist before any reading arrives.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `realtime` (`msisdn` TEXT NOT NULL, `activity` TEXT, `latitude` REAL, `longitude` REAL, `radius` REAL, `altitude` REAL, `location_update_at` INTEGER, `speed` REAL, `signal` TEXT, `batteryLevel` INTEGER, `batteryPluged` INTEGER, `presence` INTEGER, PRIMARY KEY(`msisdn`), FOREIGN KEY(`msisdn`) REFERENCES `user`(`msisdn`) ON UPDATE CASCADE ON DELETE CASCADE )");
        // wola_id is nullable and refers to wola.id. Deleting a wola row deletes the relationships
        // that point at it, and that delete then cascades on into their members, chat messages,
        // admins, safe zones, badges, search entries and access records.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `relationship` (`id` TEXT NOT NULL, `type` TEXT NOT NULL, `name` TEXT, `wola_id` TEXT, `group_photo` TEXT, `have_activity` INTEGER NOT NULL, `last_activity` INTEGER, `last_photo` TEXT, `owner` TEXT DEFAULT NULL, `google_place_id` TEXT, `meeting_place_label` TEXT, `latitude` REAL, `longitude` REAL, `radius` REAL, `altitude` REAL, `location_update_at` INTEGER, `speed` REAL, PRIMARY KEY(`id`), FOREIGN KEY(`wola_id`) REFERENCES `wola`(`id`) ON UPDATE CASCADE ON DELETE CASCADE )");
        _db.execSQL("CREATE UNIQUE INDEX IF NOT EXISTS `index_relationship_id` ON `relationship` (`id`)");
        // A unique index on a nullable column allows at most one relationship per wola_id. Any
        // number of rows may still have a NULL wola_id, because SQLite treats NULLs as distinct in
        // unique indexes.
        _db.execSQL("CREATE UNIQUE INDEX IF NOT EXISTS `index_relationship_wola_id` ON `relationship` (`wola_id`)");
        // The composite key lets a given msisdn appear once per relationship. Because
        // relationship_id leads that key, the extra index on msisdn serves lookups by user and the
        // cascades that start from user rows.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `relationship_member` (`relationship_id` TEXT NOT NULL, `msisdn` TEXT NOT NULL, `status` TEXT NOT NULL, PRIMARY KEY(`relationship_id`, `msisdn`), FOREIGN KEY(`relationship_id`) REFERENCES `relationship`(`id`) ON UPDATE CASCADE ON DELETE CASCADE , FOREIGN KEY(`msisdn`) REFERENCES `user`(`msisdn`) ON UPDATE CASCADE ON DELETE CASCADE )");
        _db.execSQL("CREATE INDEX IF NOT EXISTS `index_relationship_member_msisdn` ON `relationship_member` (`msisdn`)");
        // Same link shape as relationship_member but without a status column, and with the key
        // columns in the other order. The separate index is therefore on relationship_id, the
        // column that does not lead the key.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `user_relationship` (`msisdn` TEXT NOT NULL, `relationship_id` TEXT NOT NULL, PRIMARY KEY(`msisdn`, `relationship_id`), FOREIGN KEY(`msisdn`) REFERENCES `user`(`msisdn`) ON UPDATE CASCADE ON DELETE CASCADE , FOREIGN KEY(`relationship_id`) REFERENCES `relationship`(`id`) ON UPDATE CASCADE ON DELETE CASCADE )");
        _db.execSQL("CREATE INDEX IF NOT EXISTS `index_user_relationship_relationship_id` ON `user_relationship` (`relationship_id`)");
        // One row per (msisdn, wola_id) pair. It cascades from both user and wola, and is indexed
        // on wola_id because msisdn leads the key.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `wola_member` (`msisdn` TEXT NOT NULL, `wola_id` TEXT NOT NULL, `status` TEXT NOT NULL, PRIMARY KEY(`msisdn`, `wola_id`), FOREIGN KEY(`msisdn`) REFERENCES `user`(`msisdn`) ON UPDATE CASCADE ON DELETE CASCADE , FOREIGN KEY(`wola_id`) REFERENCES `wola`(`id`) ON UPDATE CASCADE ON DELETE CASCADE )");
        _db.execSQL("CREATE INDEX IF NOT EXISTS `index_wola_member_wola_id` ON `wola_member` (`wola_id`)");
        // Has no foreign keys of its own. It is a root parent that relationship, wola_member and
        // people_pending_badge point to, so deleting or re-keying a wola row ripples into all
        // three.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `wola` (`id` TEXT NOT NULL, `is_active` INTEGER NOT NULL, `group_name` TEXT, `created` INTEGER, `modified` INTEGER, `duration` INTEGER, `started` INTEGER, `expired` INTEGER, `my_status` TEXT NOT NULL, `group_image` TEXT, `notifications` INTEGER NOT NULL, `ptr_id` TEXT, `ptr_duration` INTEGER, `ptr_owner_id` TEXT, `ptr_expired` INTEGER, `ptr_created` INTEGER, PRIMARY KEY(`id`))");
        _db.execSQL("CREATE UNIQUE INDEX IF NOT EXISTS `index_wola_id` ON `wola` (`id`)");
        // Every column is NOT NULL, including the attachment fields, so a message without an
        // attachment must still supply values for them. The indexes on created and relationshipId
        // serve ordering and per-relationship lookups, and deleting the relationship deletes its
        // messages.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `chat_message` (`id` TEXT NOT NULL, `relationshipId` TEXT NOT NULL, `type` TEXT NOT NULL, `message` TEXT NOT NULL, `created` INTEGER NOT NULL, `clientCreated` INTEGER NOT NULL, `attachmentResource` TEXT NOT NULL, `attachmentDuration` INTEGER NOT NULL, `attachmentWidth` INTEGER NOT NULL, `attachmentHeight` INTEGER NOT NULL, `status` INTEGER NOT NULL, `sender` TEXT NOT NULL, `unread` INTEGER NOT NULL, PRIMARY KEY(`id`), FOREIGN KEY(`relationshipId`) REFERENCES `relationship`(`id`) ON UPDATE CASCADE ON DELETE CASCADE )");
        _db.execSQL("CREATE UNIQUE INDEX IF NOT EXISTS `index_chat_message_id` ON `chat_message` (`id`)");
        _db.execSQL("CREATE INDEX IF NOT EXISTS `index_chat_message_created` ON `chat_message` (`created`)");
        _db.execSQL("CREATE INDEX IF NOT EXISTS `index_chat_message_relationshipId` ON `chat_message` (`relationshipId`)");
        // Links users to chat messages by msisdn and message id. Deleting either side removes the
        // link rows, and the extra index covers lookups by message.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `user_chat_message` (`msisdn` TEXT NOT NULL, `chat_message_id` TEXT NOT NULL, PRIMARY KEY(`msisdn`, `chat_message_id`), FOREIGN KEY(`msisdn`) REFERENCES `user`(`msisdn`) ON UPDATE CASCADE ON DELETE CASCADE , FOREIGN KEY(`chat_message_id`) REFERENCES `chat_message`(`id`) ON UPDATE CASCADE ON DELETE CASCADE )");
        _db.execSQL("CREATE INDEX IF NOT EXISTS `index_user_chat_message_chat_message_id` ON `user_chat_message` (`chat_message_id`)");
        // Has no foreign keys, so deleting users, relationships or any other rows never removes
        // alerts. Only direct deletes, a destructive rebuild or clearAllTables remove them.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `alert` (`id` TEXT NOT NULL, `timestamp` INTEGER NOT NULL, `unread` INTEGER NOT NULL, `not_seen` INTEGER NOT NULL, `image` TEXT, `message` TEXT NOT NULL, `action` TEXT NOT NULL, `action_route` TEXT, `endDate` INTEGER, PRIMARY KEY(`id`))");
        _db.execSQL("CREATE UNIQUE INDEX IF NOT EXISTS `index_alert_id` ON `alert` (`id`)");
        // owner refers to user.id rather than msisdn, so it relies on the unique index on user.id.
        // Deleting or re-keying that user deletes or re-keys the live relationship.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `live_relationship` (`id` TEXT NOT NULL, `owner` TEXT NOT NULL, `status` TEXT NOT NULL, `started` INTEGER NOT NULL, `expired` INTEGER NOT NULL, `stopped` INTEGER, `token` TEXT NOT NULL, PRIMARY KEY(`id`), FOREIGN KEY(`owner`) REFERENCES `user`(`id`) ON UPDATE CASCADE ON DELETE CASCADE )");
        _db.execSQL("CREATE UNIQUE INDEX IF NOT EXISTS `index_live_relationship_id` ON `live_relationship` (`id`)");
        _db.execSQL("CREATE INDEX IF NOT EXISTS `index_live_relationship_owner` ON `live_relationship` (`owner`)");
        // Each row can point at up to four kinds of target through nullable columns, and each
        // column cascades on its own. Deleting a relationship, live relationship, chat message or
        // user therefore also removes the search entry tied to it.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `latest_search` (`fake_id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `relationship_id` TEXT, `type` INTEGER NOT NULL, `search_text` TEXT, `live_relationship_id` TEXT, `chat_message_id` TEXT, `user_id` TEXT, `last_time_search_interact` INTEGER, FOREIGN KEY(`relationship_id`) REFERENCES `relationship`(`id`) ON UPDATE CASCADE ON DELETE CASCADE , FOREIGN KEY(`live_relationship_id`) REFERENCES `live_relationship`(`id`) ON UPDATE CASCADE ON DELETE CASCADE , FOREIGN KEY(`chat_message_id`) REFERENCES `chat_message`(`id`) ON UPDATE CASCADE ON DELETE CASCADE , FOREIGN KEY(`user_id`) REFERENCES `user`(`id`) ON UPDATE CASCADE ON DELETE CASCADE )");
        // Together with the three indexes below, this allows at most one search entry per target
        // of each kind. A plain second insert for the same relationship_id fails with a constraint
        // error, while rows that hold NULL in the column never collide.
        _db.execSQL("CREATE UNIQUE INDEX IF NOT EXISTS `index_latest_search_relationship_id` ON `latest_search` (`relationship_id`)");
        _db.execSQL("CREATE UNIQUE INDEX IF NOT EXISTS `index_latest_search_chat_message_id` ON `latest_search` (`chat_message_id`)");
        _db.execSQL("CREATE UNIQUE INDEX IF NOT EXISTS `index_latest_search_live_relationship_id` ON `latest_search` (`live_relationship_id`)");
        _db.execSQL("CREATE UNIQUE INDEX IF NOT EXISTS `index_latest_search_user_id` ON `latest_search` (`user_id`)");
        // The four foreign keys are DEFERRABLE INITIALLY DEFERRED. Inside a transaction, a badge
        // can be written before the row it points at, and the check runs at commit, where a
        // reference still dangling makes the commit fail. fake_id is declared last here;
        // validation compares columns by name, so the order does not matter.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `people_pending_badge` (`seen` INTEGER NOT NULL, `relationship_id` TEXT, `wola_id` TEXT, `chat_message_id` TEXT, `live_relationship_id` TEXT, `fake_id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, FOREIGN KEY(`relationship_id`) REFERENCES `relationship`(`id`) ON UPDATE CASCADE ON DELETE CASCADE DEFERRABLE INITIALLY DEFERRED, FOREIGN KEY(`live_relationship_id`) REFERENCES `live_relationship`(`id`) ON UPDATE CASCADE ON DELETE CASCADE DEFERRABLE INITIALLY DEFERRED, FOREIGN KEY(`chat_message_id`) REFERENCES `chat_message`(`id`) ON UPDATE CASCADE ON DELETE CASCADE DEFERRABLE INITIALLY DEFERRED, FOREIGN KEY(`wola_id`) REFERENCES `wola`(`id`) ON UPDATE CASCADE ON DELETE CASCADE DEFERRABLE INITIALLY DEFERRED)");
        _db.execSQL("CREATE INDEX IF NOT EXISTS `index_people_pending_badge_relationship_id` ON `people_pending_badge` (`relationship_id`)");
        _db.execSQL("CREATE INDEX IF NOT EXISTS `index_people_pending_badge_wola_id` ON `people_pending_badge` (`wola_id`)");
        _db.execSQL("CREATE INDEX IF NOT EXISTS `index_people_pending_badge_chat_message_id` ON `people_pending_badge` (`chat_message_id`)");
        _db.execSQL("CREATE INDEX IF NOT EXISTS `index_people_pending_badge_live_relationship_id` ON `people_pending_badge` (`live_relationship_id`)");
        // Only relationship_id has a foreign key. Admin rows vanish with their relationship but
        // stay when a user row with a matching id is deleted.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `relationship_admin` (`relationship_id` TEXT NOT NULL, `user_id` TEXT NOT NULL, PRIMARY KEY(`relationship_id`, `user_id`), FOREIGN KEY(`relationship_id`) REFERENCES `relationship`(`id`) ON UPDATE CASCADE ON DELETE CASCADE )");
        // owner carries a default, so an insert that leaves it out still meets NOT NULL. Unlike
        // realtime and relationship, every location column here is NOT NULL, so a safe zone always
        // has a full position.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `safe_zone` (`id` TEXT NOT NULL, `relationship_id` TEXT NOT NULL, `owner` TEXT NOT NULL DEFAULT '', `name` TEXT NOT NULL, `zone_radius` INTEGER NOT NULL, `latitude` REAL NOT NULL, `longitude` REAL NOT NULL, `radius` REAL NOT NULL, `altitude` REAL NOT NULL, `location_update_at` INTEGER NOT NULL, `speed` REAL NOT NULL, PRIMARY KEY(`id`), FOREIGN KEY(`relationship_id`) REFERENCES `relationship`(`id`) ON UPDATE CASCADE ON DELETE CASCADE )");
        _db.execSQL("CREATE INDEX IF NOT EXISTS `index_safe_zone_relationship_id` ON `safe_zone` (`relationship_id`)");
        // id is both the primary key and the reference to safe_zone.id. That gives at most one
        // local state row per safe zone, which is re-keyed or deleted together with it.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `safe_zone_local_state` (`id` TEXT NOT NULL, `kind_int` INTEGER NOT NULL, `kind_name` TEXT, PRIMARY KEY(`id`), FOREIGN KEY(`id`) REFERENCES `safe_zone`(`id`) ON UPDATE CASCADE ON DELETE CASCADE )");
        // One row per (safe zone, user) pair holding the entry and exit flags. Only the safe zone
        // side cascades, because user_id has no foreign key.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `safe_zone_notifications` (`safe_zone_id` TEXT NOT NULL, `user_id` TEXT NOT NULL, `entry` INTEGER NOT NULL, `exit` INTEGER NOT NULL, PRIMARY KEY(`safe_zone_id`, `user_id`), FOREIGN KEY(`safe_zone_id`) REFERENCES `safe_zone`(`id`) ON UPDATE CASCADE ON DELETE CASCADE )");
        // Keyed by relationship_id alone, so only one access record per relationship is kept,
        // whatever user_id holds. Recording a second access for the same relationship conflicts
        // with the existing row.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `recently_accessed_fami` (`relationship_id` TEXT NOT NULL, `user_id` TEXT NOT NULL, `access_time` INTEGER NOT NULL, PRIMARY KEY(`relationship_id`), FOREIGN KEY(`relationship_id`) REFERENCES `relationship`(`id`) ON UPDATE CASCADE ON DELETE CASCADE )");
        // Has no foreign keys, and the key is (kind_int, timestamp). Two messages of the same kind
        // with equal timestamps collide even when their username differs.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `pending_delegation_message` (`username` TEXT NOT NULL, `kind_int` INTEGER NOT NULL, `kind_name` TEXT NOT NULL, `timestamp` INTEGER NOT NULL, PRIMARY KEY(`kind_int`, `timestamp`))");
        // Holds the identity hash that the helper reads on later opens to tell whether the file's
        // schema matches this code. INSERT OR REPLACE on a fixed id keeps exactly one row, however
        // often this runs.
        _db.execSQL("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)");
        _db.execSQL("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, '56af883ee3b5c0c76faacf92b29ab40f')");
      }

      // Used by the helper when it rebuilds the database destructively instead of migrating. It
      // drops the nineteen entity tables but not room_master_table, whose single row the following
      // createAllTables overwrites. The IF EXISTS clauses let the drop succeed against a file that
      // lacks some tables.
      @Override
      public void dropAllTables(SupportSQLiteDatabase _db) {
        _db.execSQL("DROP TABLE IF EXISTS `user`");
        _db.execSQL("DROP TABLE IF EXISTS `realtime`");
        _db.execSQL("DROP TABLE IF EXISTS `relationship`");
        _db.execSQL("DROP TABLE IF EXISTS `relationship_member`");
        _db.execSQL("DROP TABLE IF EXISTS `user_relationship`");
        _db.execSQL("DROP TABLE IF EXISTS `wola_member`");
        _db.execSQL("DROP TABLE IF EXISTS `wola`");
        _db.execSQL("DROP TABLE IF EXISTS `chat_message`");
        _db.execSQL("DROP TABLE IF EXISTS `user_chat_message`");
        _db.execSQL("DROP TABLE IF EXISTS `alert`");
        _db.execSQL("DROP TABLE IF EXISTS `live_relationship`");
        _db.execSQL("DROP TABLE IF EXISTS `latest_search`");
        _db.execSQL("DROP TABLE IF EXISTS `people_pending_badge`");
        _db.execSQL("DROP TABLE IF EXISTS `relationship_admin`");
        _db.execSQL("DROP TABLE IF EXISTS `safe_zone`");
        _db.execSQL("DROP TABLE IF EXISTS `safe_zone_local_state`");
        _db.execSQL("DROP TABLE IF EXISTS `safe_zone_notifications`");
        _db.execSQL("DROP TABLE IF EXISTS `recently_accessed_fami`");
        _db.execSQL("DROP TABLE IF EXISTS `pending_delegation_message`");
        // mCallbacks is null when no RoomDatabase.Callback was registered. The callbacks run after
        // every drop, so they see the emptied schema on the same connection.
        if (mCallbacks != null) {
          for (RoomDatabase.Callback _callback : mCallbacks) {
            _callback.onDestructiveMigration(_db);
          }
        }
      }

      // Runs after createAllTables on a fresh file. It only forwards to the registered callbacks,
      // so a callback that seeds data finds every table and index already in place.
      @Override
      public void onCreate(SupportSQLiteDatabase _db) {
        if (mCallbacks != null) {
          for (RoomDatabase.Callback _callback : mCallbacks) {
            _callback.onCreate(_db);
          }
        }
      }

      // The schema's foreign keys, and so its cascades, hold only while SQLite enforces them,
      // which it does per connection once this pragma is set.
      @Override
      public void onOpen(SupportSQLiteDatabase _db) {
        // Stores the connection in the base class first, so base-class code that works through
        // mDatabase is usable by the tracker setup and the callbacks that follow.
        mDatabase = _db;
        _db.execSQL("PRAGMA foreign_keys = ON");
        // Sets up the invalidation tracker on this connection for the tables listed in
        // createInvalidationTracker. It runs before the callbacks so the tracker is ready by the
        // time they use the database.
        internalInitInvalidationTracker(_db);
        // Callbacks run last, after foreign keys are enforced and tracking is set up, so anything
        // they write obeys the cascades.
        if (mCallbacks != null) {
          for (RoomDatabase.Callback _callback : mCallbacks) {
            _callback.onOpen(_db);
          }
        }
      }

      // For each of the nineteen tables, builds the expected TableInfo (columns, foreign keys and
      // indexes), reads the live one with TableInfo.read and compares the two. The first mismatch
      // returns a failed result whose text names the table and its entity class and prints both
      // descriptions, and the helper reports that failure when it opens the file. Tables are
      // checked in creation order, which only decides which mismatch gets reported.
      @Override
      public RoomOpenHelper.ValidationResult onValidateSchema(SupportSQLiteDatabase _db) {
        final HashMap<String, TableInfo.Column> _columnsUser = new HashMap<String, TableInfo.Column>(9);
        // Column arguments are name, SQL type, NOT NULL flag, position in the primary key counting
        // from 1 (0 means not part of it), default value text, and origin. fake_id is the only key
        // column, hence 1; every other user column has 0.
        _columnsUser.put("fake_id", new TableInfo.Column("fake_id", "INTEGER", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsUser.put("id", new TableInfo.Column("id", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsUser.put("msisdn", new TableInfo.Column("msisdn", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsUser.put("username", new TableInfo.Column("username", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsUser.put("simplified_username", new TableInfo.Column("simplified_username", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsUser.put("picture", new TableInfo.Column("picture", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsUser.put("lastActivity", new TableInfo.Column("lastActivity", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsUser.put("registered_user", new TableInfo.Column("registered_user", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsUser.put("my_contact", new TableInfo.Column("my_contact", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        // user references nothing, so its expected foreign-key set is empty. A foreign key added
        // to the table would make this comparison fail.
        final HashSet<TableInfo.ForeignKey> _foreignKeysUser = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesUser = new HashSet<TableInfo.Index>(2);
        _indicesUser.add(new TableInfo.Index("index_user_id", true, Arrays.asList("id")));
        _indicesUser.add(new TableInfo.Index("index_user_msisdn", true, Arrays.asList("msisdn")));
        // TableInfo.read uses the table's column, foreign-key and index lists. A table that does
        // not exist reads back with no columns, so the equality check also catches a missing
        // table.
        final TableInfo _infoUser = new TableInfo("user", _columnsUser, _foreignKeysUser, _indicesUser);
        final TableInfo _existingUser = TableInfo.read(_db, "user");
        if (!_infoUser.equals(_existingUser)) {
          // The message starts with the table name and entity class, then prints both
          // descriptions, so a failure shows exactly which column, key or index differs.
          return new RoomOpenHelper.ValidationResult(false, "user(com.prinora.data.room.UserRoom).\n"
                  + " Expected:\n" + _infoUser + "\n"
                  + " Found:\n" + _existingUser);
        }
        // Every column but msisdn is nullable, matching the create statement. Changing nullability
        // in either the SQL or this map alone makes validation fail.
        final HashMap<String, TableInfo.Column> _columnsRealtime = new HashMap<String, TableInfo.Column>(12);
        _columnsRealtime.put("msisdn", new TableInfo.Column("msisdn", "TEXT", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsRealtime.put("activity", new TableInfo.Column("activity", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsRealtime.put("latitude", new TableInfo.Column("latitude", "REAL", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsRealtime.put("longitude", new TableInfo.Column("longitude", "REAL", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsRealtime.put("radius", new TableInfo.Column("radius", "REAL", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsRealtime.put("altitude", new TableInfo.Column("altitude", "REAL", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsRealtime.put("location_update_at", new TableInfo.Column("location_update_at", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsRealtime.put("speed", new TableInfo.Column("speed", "REAL", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsRealtime.put("signal", new TableInfo.Column("signal", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsRealtime.put("batteryLevel", new TableInfo.Column("batteryLevel", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsRealtime.put("batteryPluged", new TableInfo.Column("batteryPluged", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsRealtime.put("presence", new TableInfo.Column("presence", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        final HashSet<TableInfo.ForeignKey> _foreignKeysRealtime = new HashSet<TableInfo.ForeignKey>(1);
        // ForeignKey arguments are parent table, on-delete action, on-update action, child columns
        // and parent columns. Here both column lists are msisdn, matching the realtime
        // declaration.
        _foreignKeysRealtime.add(new TableInfo.ForeignKey("user", "CASCADE", "CASCADE", Arrays.asList("msisdn"), Arrays.asList("msisdn")));
        final HashSet<TableInfo.Index> _indicesRealtime = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoRealtime = new TableInfo("realtime", _columnsRealtime, _foreignKeysRealtime, _indicesRealtime);
        final TableInfo _existingRealtime = TableInfo.read(_db, "realtime");
        if (!_infoRealtime.equals(_existingRealtime)) {
          return new RoomOpenHelper.ValidationResult(false, "realtime(com.prinora.data.room.RealtimeRoom).\n"
                  + " Expected:\n" + _infoRealtime + "\n"
                  + " Found:\n" + _existingRealtime);
        }
        // Seventeen expected columns; the count passed to the map is only its starting capacity.
        final HashMap<String, TableInfo.Column> _columnsRelationship = new HashMap<String, TableInfo.Column>(17);
        _columnsRelationship.put("id", new TableInfo.Column("id", "TEXT", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsRelationship.put("type", new TableInfo.Column("type", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsRelationship.put("name", new TableInfo.Column("name", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsRelationship.put("wola_id", new TableInfo.Column("wola_id", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsRelationship.put("group_photo", new TableInfo.Column("group_photo", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsRelationship.put("have_activity", new TableInfo.Column("have_activity", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsRelationship.put("last_activity", new TableInfo.Column("last_activity", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsRelationship.put("last_photo", new TableInfo.Column("last_photo", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        // The expected default is the text NULL, matching DEFAULT NULL in the create statement.
        // Validation compares this default text with the one SQLite reports for the column.
        _columnsRelationship.put("owner", new TableInfo.Column("owner", "TEXT", false, 0, "NULL", TableInfo.CREATED_FROM_ENTITY));
        _columnsRelationship.put("google_place_id", new TableInfo.Column("google_place_id", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsRelationship.put("meeting_place_label", new TableInfo.Column("meeting_place_label", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsRelationship.put("latitude", new TableInfo.Column("latitude", "REAL", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsRelationship.put("longitude", new TableInfo.Column("longitude", "REAL", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsRelationship.put("radius", new TableInfo.Column("radius", "REAL", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsRelationship.put("altitude", new TableInfo.Column("altitude", "REAL", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsRelationship.put("location_update_at", new TableInfo.Column("location_update_at", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsRelationship.put("speed", new TableInfo.Column("speed", "REAL", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        final HashSet<TableInfo.ForeignKey> _foreignKeysRelationship = new HashSet<TableInfo.ForeignKey>(1);
        // relationship's single expected foreign key maps wola_id to wola.id with cascades in both
        // directions.
        _foreignKeysRelationship.add(new TableInfo.ForeignKey("wola", "CASCADE", "CASCADE", Arrays.asList("wola_id"), Arrays.asList("id")));
        final HashSet<TableInfo.Index> _indicesRelationship = new HashSet<TableInfo.Index>(2);
        _indicesRelationship.add(new TableInfo.Index("index_relationship_id", true, Arrays.asList("id")));
        // The unique flag is part of the comparison. A plain, non-unique index on wola_id in the
        // file would not match this expectation.
        _indicesRelationship.add(new TableInfo.Index("index_relationship_wola_id", true, Arrays.asList("wola_id")));
        final TableInfo _infoRelationship = new TableInfo("relationship", _columnsRelationship, _foreignKeysRelationship, _indicesRelationship);
        final TableInfo _existingRelationship = TableInfo.read(_db, "relationship");
        if (!_infoRelationship.equals(_existingRelationship)) {
          return new RoomOpenHelper.ValidationResult(false, "relationship(com.prinora.data.room.RelationshipRoom).\n"
                  + " Expected:\n" + _infoRelationship + "\n"
                  + " Found:\n" + _existingRelationship);
        }
        final HashMap<String, TableInfo.Column> _columnsRelationshipMember = new HashMap<String, TableInfo.Column>(3);
        // relationship_id gets position 1 and msisdn position 2, mirroring PRIMARY
        // KEY(relationship_id, msisdn); status is 0. Swapping the order in either place breaks
        // validation.
        _columnsRelationshipMember.put("relationship_id", new TableInfo.Column("relationship_id", "TEXT", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsRelationshipMember.put("msisdn", new TableInfo.Column("msisdn", "TEXT", true, 2, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsRelationshipMember.put("status", new TableInfo.Column("status", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        final HashSet<TableInfo.ForeignKey> _foreignKeysRelationshipMember = new HashSet<TableInfo.ForeignKey>(2);
        _foreignKeysRelationshipMember.add(new TableInfo.ForeignKey("relationship", "CASCADE", "CASCADE", Arrays.asList("relationship_id"), Arrays.asList("id")));
        _foreignKeysRelationshipMember.add(new TableInfo.ForeignKey("user", "CASCADE", "CASCADE", Arrays.asList("msisdn"), Arrays.asList("msisdn")));
        final HashSet<TableInfo.Index> _indicesRelationshipMember = new HashSet<TableInfo.Index>(1);
        // false marks the msisdn index as non-unique, as created. Duplicate msisdn values across
        // relationships are expected here.
        _indicesRelationshipMember.add(new TableInfo.Index("index_relationship_member_msisdn", false, Arrays.asList("msisdn")));
        final TableInfo _infoRelationshipMember = new TableInfo("relationship_member", _columnsRelationshipMember, _foreignKeysRelationshipMember, _indicesRelationshipMember);
        final TableInfo _existingRelationshipMember = TableInfo.read(_db, "relationship_member");
        if (!_infoRelationshipMember.equals(_existingRelationshipMember)) {
          return new RoomOpenHelper.ValidationResult(false, "relationship_member(com.prinora.data.room.RelationshipMemberPartialRoom).\n"
                  + " Expected:\n" + _infoRelationshipMember + "\n"
                  + " Found:\n" + _existingRelationshipMember);
        }
        final HashMap<String, TableInfo.Column> _columnsUserRelationship = new HashMap<String, TableInfo.Column>(2);
        // The positions are reversed relative to relationship_member: msisdn is 1 and
        // relationship_id is 2, as in PRIMARY KEY(msisdn, relationship_id).
        _columnsUserRelationship.put("msisdn", new TableInfo.Column("msisdn", "TEXT", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsUserRelationship.put("relationship_id", new TableInfo.Column("relationship_id", "TEXT", true, 2, null, TableInfo.CREATED_FROM_ENTITY));
        final HashSet<TableInfo.ForeignKey> _foreignKeysUserRelationship = new HashSet<TableInfo.ForeignKey>(2);
        _foreignKeysUserRelationship.add(new TableInfo.ForeignKey("user", "CASCADE", "CASCADE", Arrays.asList("msisdn"), Arrays.asList("msisdn")));
        _foreignKeysUserRelationship.add(new TableInfo.ForeignKey("relationship", "CASCADE", "CASCADE", Arrays.asList("relationship_id"), Arrays.asList("id")));
        final HashSet<TableInfo.Index> _indicesUserRelationship = new HashSet<TableInfo.Index>(1);
        _indicesUserRelationship.add(new TableInfo.Index("index_user_relationship_relationship_id", false, Arrays.asList("relationship_id")));
        final TableInfo _infoUserRelationship = new TableInfo("user_relationship", _columnsUserRelationship, _foreignKeysUserRelationship, _indicesUserRelationship);
        final TableInfo _existingUserRelationship = TableInfo.read(_db, "user_relationship");
        if (!_infoUserRelationship.equals(_existingUserRelationship)) {
          return new RoomOpenHelper.ValidationResult(false, "user_relationship(com.prinora.data.room.UserRelationshipRoom).\n"
                  + " Expected:\n" + _infoUserRelationship + "\n"
                  + " Found:\n" + _existingUserRelationship);
        }
        // msisdn leads the key at position 1 and wola_id follows at 2, matching the create
        // statement.
        final HashMap<String, TableInfo.Column> _columnsWolaMember = new HashMap<String, TableInfo.Column>(3);
        _columnsWolaMember.put("msisdn", new TableInfo.Column("msisdn", "TEXT", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsWolaMember.put("wola_id", new TableInfo.Column("wola_id", "TEXT", true, 2, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsWolaMember.put("status", new TableInfo.Column("status", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        final HashSet<TableInfo.ForeignKey> _foreignKeysWolaMember = new HashSet<TableInfo.ForeignKey>(2);
        _foreignKeysWolaMember.add(new TableInfo.ForeignKey("user", "CASCADE", "CASCADE", Arrays.asList("msisdn"), Arrays.asList("msisdn")));
        _foreignKeysWolaMember.add(new TableInfo.ForeignKey("wola", "CASCADE", "CASCADE", Arrays.asList("wola_id"), Arrays.asList("id")));
        final HashSet<TableInfo.Index> _indicesWolaMember = new HashSet<TableInfo.Index>(1);
        _indicesWolaMember.add(new TableInfo.Index("index_wola_member_wola_id", false, Arrays.asList("wola_id")));
        final TableInfo _infoWolaMember = new TableInfo("wola_member", _columnsWolaMember, _foreignKeysWolaMember, _indicesWolaMember);
        final TableInfo _existingWolaMember = TableInfo.read(_db, "wola_member");
        if (!_infoWolaMember.equals(_existingWolaMember)) {
          return new RoomOpenHelper.ValidationResult(false, "wola_member(com.prinora.data.room.WolaMemberRoom).\n"
                  + " Expected:\n" + _infoWolaMember + "\n"
                  + " Found:\n" + _existingWolaMember);
        }
        // Sixteen columns with id as the sole key column. The absent foreign keys match wola being
        // a parent only.
        final HashMap<String, TableInfo.Column> _columnsWola = new HashMap<String, TableInfo.Column>(16);
        _columnsWola.put("id", new TableInfo.Column("id", "TEXT", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsWola.put("is_active", new TableInfo.Column("is_active", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsWola.put("group_name", new TableInfo.Column("group_name", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsWola.put("created", new TableInfo.Column("created", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsWola.put("modified", new TableInfo.Column("modified", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsWola.put("duration", new TableInfo.Column("duration", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsWola.put("started", new TableInfo.Column("started", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsWola.put("expired", new TableInfo.Column("expired", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsWola.put("my_status", new TableInfo.Column("my_status", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsWola.put("group_image", new TableInfo.Column("group_image", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsWola.put("notifications", new TableInfo.Column("notifications", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsWola.put("ptr_id", new TableInfo.Column("ptr_id", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsWola.put("ptr_duration", new TableInfo.Column("ptr_duration", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsWola.put("ptr_owner_id", new TableInfo.Column("ptr_owner_id", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsWola.put("ptr_expired", new TableInfo.Column("ptr_expired", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsWola.put("ptr_created", new TableInfo.Column("ptr_created", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        final HashSet<TableInfo.ForeignKey> _foreignKeysWola = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesWola = new HashSet<TableInfo.Index>(1);
        _indicesWola.add(new TableInfo.Index("index_wola_id", true, Arrays.asList("id")));
        final TableInfo _infoWola = new TableInfo("wola", _columnsWola, _foreignKeysWola, _indicesWola);
        final TableInfo _existingWola = TableInfo.read(_db, "wola");
        if (!_infoWola.equals(_existingWola)) {
          return new RoomOpenHelper.ValidationResult(false, "wola(com.prinora.data.room.WolaRoom).\n"
                  + " Expected:\n" + _infoWola + "\n"
                  + " Found:\n" + _existingWola);
        }
        // Thirteen columns, all NOT NULL. Three indexes are expected, and only the one on id is
        // unique.
        final HashMap<String, TableInfo.Column> _columnsChatMessage = new HashMap<String, TableInfo.Column>(13);
        _columnsChatMessage.put("id", new TableInfo.Column("id", "TEXT", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsChatMessage.put("relationshipId", new TableInfo.Column("relationshipId", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsChatMessage.put("type", new TableInfo.Column("type", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsChatMessage.put("message", new TableInfo.Column("message", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsChatMessage.put("created", new TableInfo.Column("created", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsChatMessage.put("clientCreated", new TableInfo.Column("clientCreated", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsChatMessage.put("attachmentResource", new TableInfo.Column("attachmentResource", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsChatMessage.put("attachmentDuration", new TableInfo.Column("attachmentDuration", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsChatMessage.put("attachmentWidth", new TableInfo.Column("attachmentWidth", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsChatMessage.put("attachmentHeight", new TableInfo.Column("attachmentHeight", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsChatMessage.put("status", new TableInfo.Column("status", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsChatMessage.put("sender", new TableInfo.Column("sender", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsChatMessage.put("unread", new TableInfo.Column("unread", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        final HashSet<TableInfo.ForeignKey> _foreignKeysChatMessage = new HashSet<TableInfo.ForeignKey>(1);
        // The child column is relationshipId, in camel case, while the parent column is
        // relationship.id. Both names must match the create statement exactly.
        _foreignKeysChatMessage.add(new TableInfo.ForeignKey("relationship", "CASCADE", "CASCADE", Arrays.asList("relationshipId"), Arrays.asList("id")));
        final HashSet<TableInfo.Index> _indicesChatMessage = new HashSet<TableInfo.Index>(3);
        _indicesChatMessage.add(new TableInfo.Index("index_chat_message_id", true, Arrays.asList("id")));
        _indicesChatMessage.add(new TableInfo.Index("index_chat_message_created", false, Arrays.asList("created")));
        _indicesChatMessage.add(new TableInfo.Index("index_chat_message_relationshipId", false, Arrays.asList("relationshipId")));
        final TableInfo _infoChatMessage = new TableInfo("chat_message", _columnsChatMessage, _foreignKeysChatMessage, _indicesChatMessage);
        final TableInfo _existingChatMessage = TableInfo.read(_db, "chat_message");
        if (!_infoChatMessage.equals(_existingChatMessage)) {
          return new RoomOpenHelper.ValidationResult(false, "chat_message(com.prinora.data.room.ChatMessageRoom).\n"
                  + " Expected:\n" + _infoChatMessage + "\n"
                  + " Found:\n" + _existingChatMessage);
        }
        // Both columns form the key, at positions 1 and 2. Two foreign keys are expected, to
        // user.msisdn and to chat_message.id.
        final HashMap<String, TableInfo.Column> _columnsUserChatMessage = new HashMap<String, TableInfo.Column>(2);
        _columnsUserChatMessage.put("msisdn", new TableInfo.Column("msisdn", "TEXT", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsUserChatMessage.put("chat_message_id", new TableInfo.Column("chat_message_id", "TEXT", true, 2, null, TableInfo.CREATED_FROM_ENTITY));
        final HashSet<TableInfo.ForeignKey> _foreignKeysUserChatMessage = new HashSet<TableInfo.ForeignKey>(2);
        _foreignKeysUserChatMessage.add(new TableInfo.ForeignKey("user", "CASCADE", "CASCADE", Arrays.asList("msisdn"), Arrays.asList("msisdn")));
        _foreignKeysUserChatMessage.add(new TableInfo.ForeignKey("chat_message", "CASCADE", "CASCADE", Arrays.asList("chat_message_id"), Arrays.asList("id")));
        final HashSet<TableInfo.Index> _indicesUserChatMessage = new HashSet<TableInfo.Index>(1);
        _indicesUserChatMessage.add(new TableInfo.Index("index_user_chat_message_chat_message_id", false, Arrays.asList("chat_message_id")));
        final TableInfo _infoUserChatMessage = new TableInfo("user_chat_message", _columnsUserChatMessage, _foreignKeysUserChatMessage, _indicesUserChatMessage);
        final TableInfo _existingUserChatMessage = TableInfo.read(_db, "user_chat_message");
        if (!_infoUserChatMessage.equals(_existingUserChatMessage)) {
          return new RoomOpenHelper.ValidationResult(false, "user_chat_message(com.prinora.data.room.UserChatMessageRoom).\n"
                  + " Expected:\n" + _infoUserChatMessage + "\n"
                  + " Found:\n" + _existingUserChatMessage);
        }
        // alert is checked with no foreign keys and one unique index on its key column.
        final HashMap<String, TableInfo.Column> _columnsAlert = new HashMap<String, TableInfo.Column>(9);
        _columnsAlert.put("id", new TableInfo.Column("id", "TEXT", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsAlert.put("timestamp", new TableInfo.Column("timestamp", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsAlert.put("unread", new TableInfo.Column("unread", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsAlert.put("not_seen", new TableInfo.Column("not_seen", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsAlert.put("image", new TableInfo.Column("image", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsAlert.put("message", new TableInfo.Column("message", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsAlert.put("action", new TableInfo.Column("action", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsAlert.put("action_route", new TableInfo.Column("action_route", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsAlert.put("endDate", new TableInfo.Column("endDate", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        final HashSet<TableInfo.ForeignKey> _foreignKeysAlert = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesAlert = new HashSet<TableInfo.Index>(1);
        _indicesAlert.add(new TableInfo.Index("index_alert_id", true, Arrays.asList("id")));
        final TableInfo _infoAlert = new TableInfo("alert", _columnsAlert, _foreignKeysAlert, _indicesAlert);
        final TableInfo _existingAlert = TableInfo.read(_db, "alert");
        if (!_infoAlert.equals(_existingAlert)) {
          return new RoomOpenHelper.ValidationResult(false, "alert(com.prinora.data.room.AlertRoom).\n"
                  + " Expected:\n" + _infoAlert + "\n"
                  + " Found:\n" + _existingAlert);
        }
        // Seven columns; only stopped may be NULL.
        final HashMap<String, TableInfo.Column> _columnsLiveRelationship = new HashMap<String, TableInfo.Column>(7);
        _columnsLiveRelationship.put("id", new TableInfo.Column("id", "TEXT", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsLiveRelationship.put("owner", new TableInfo.Column("owner", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsLiveRelationship.put("status", new TableInfo.Column("status", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsLiveRelationship.put("started", new TableInfo.Column("started", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsLiveRelationship.put("expired", new TableInfo.Column("expired", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsLiveRelationship.put("stopped", new TableInfo.Column("stopped", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsLiveRelationship.put("token", new TableInfo.Column("token", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        final HashSet<TableInfo.ForeignKey> _foreignKeysLiveRelationship = new HashSet<TableInfo.ForeignKey>(1);
        // The parent column here is user.id, not msisdn. This is the same link the create
        // statement declares for owner.
        _foreignKeysLiveRelationship.add(new TableInfo.ForeignKey("user", "CASCADE", "CASCADE", Arrays.asList("owner"), Arrays.asList("id")));
        final HashSet<TableInfo.Index> _indicesLiveRelationship = new HashSet<TableInfo.Index>(2);
        _indicesLiveRelationship.add(new TableInfo.Index("index_live_relationship_id", true, Arrays.asList("id")));
        _indicesLiveRelationship.add(new TableInfo.Index("index_live_relationship_owner", false, Arrays.asList("owner")));
        final TableInfo _infoLiveRelationship = new TableInfo("live_relationship", _columnsLiveRelationship, _foreignKeysLiveRelationship, _indicesLiveRelationship);
        final TableInfo _existingLiveRelationship = TableInfo.read(_db, "live_relationship");
        if (!_infoLiveRelationship.equals(_existingLiveRelationship)) {
          return new RoomOpenHelper.ValidationResult(false, "live_relationship(com.prinora.data.room.LiveRelationshipRoom).\n"
                  + " Expected:\n" + _infoLiveRelationship + "\n"
                  + " Found:\n" + _existingLiveRelationship);
        }
        // fake_id is the sole key column. Every target reference is nullable, while type stays
        // required.
        final HashMap<String, TableInfo.Column> _columnsLatestSearch = new HashMap<String, TableInfo.Column>(8);
        _columnsLatestSearch.put("fake_id", new TableInfo.Column("fake_id", "INTEGER", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsLatestSearch.put("relationship_id", new TableInfo.Column("relationship_id", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsLatestSearch.put("type", new TableInfo.Column("type", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsLatestSearch.put("search_text", new TableInfo.Column("search_text", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsLatestSearch.put("live_relationship_id", new TableInfo.Column("live_relationship_id", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsLatestSearch.put("chat_message_id", new TableInfo.Column("chat_message_id", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsLatestSearch.put("user_id", new TableInfo.Column("user_id", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsLatestSearch.put("last_time_search_interact", new TableInfo.Column("last_time_search_interact", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        final HashSet<TableInfo.ForeignKey> _foreignKeysLatestSearch = new HashSet<TableInfo.ForeignKey>(4);
        _foreignKeysLatestSearch.add(new TableInfo.ForeignKey("relationship", "CASCADE", "CASCADE", Arrays.asList("relationship_id"), Arrays.asList("id")));
        _foreignKeysLatestSearch.add(new TableInfo.ForeignKey("live_relationship", "CASCADE", "CASCADE", Arrays.asList("live_relationship_id"), Arrays.asList("id")));
        _foreignKeysLatestSearch.add(new TableInfo.ForeignKey("chat_message", "CASCADE", "CASCADE", Arrays.asList("chat_message_id"), Arrays.asList("id")));
        _foreignKeysLatestSearch.add(new TableInfo.ForeignKey("user", "CASCADE", "CASCADE", Arrays.asList("user_id"), Arrays.asList("id")));
        final HashSet<TableInfo.Index> _indicesLatestSearch = new HashSet<TableInfo.Index>(4);
        // All four target indexes are expected to be unique. Changing any one of them to
        // non-unique in the SQL would fail here.
        _indicesLatestSearch.add(new TableInfo.Index("index_latest_search_relationship_id", true, Arrays.asList("relationship_id")));
        _indicesLatestSearch.add(new TableInfo.Index("index_latest_search_chat_message_id", true, Arrays.asList("chat_message_id")));
        _indicesLatestSearch.add(new TableInfo.Index("index_latest_search_live_relationship_id", true, Arrays.asList("live_relationship_id")));
        _indicesLatestSearch.add(new TableInfo.Index("index_latest_search_user_id", true, Arrays.asList("user_id")));
        final TableInfo _infoLatestSearch = new TableInfo("latest_search", _columnsLatestSearch, _foreignKeysLatestSearch, _indicesLatestSearch);
        final TableInfo _existingLatestSearch = TableInfo.read(_db, "latest_search");
        if (!_infoLatestSearch.equals(_existingLatestSearch)) {
          return new RoomOpenHelper.ValidationResult(false, "latest_search(com.prinora.data.room.LatestSearchRoom).\n"
                  + " Expected:\n" + _infoLatestSearch + "\n"
                  + " Found:\n" + _existingLatestSearch);
        }
        // Columns are read into a map by name, so fake_id being declared last in the SQL does not
        // affect the comparison.
        final HashMap<String, TableInfo.Column> _columnsPeoplePendingBadge = new HashMap<String, TableInfo.Column>(6);
        _columnsPeoplePendingBadge.put("seen", new TableInfo.Column("seen", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsPeoplePendingBadge.put("relationship_id", new TableInfo.Column("relationship_id", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsPeoplePendingBadge.put("wola_id", new TableInfo.Column("wola_id", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsPeoplePendingBadge.put("chat_message_id", new TableInfo.Column("chat_message_id", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsPeoplePendingBadge.put("live_relationship_id", new TableInfo.Column("live_relationship_id", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsPeoplePendingBadge.put("fake_id", new TableInfo.Column("fake_id", "INTEGER", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
        // The expected foreign keys carry only the parent table, the actions and the columns, not
        // the DEFERRABLE INITIALLY DEFERRED clause. This check therefore does not confirm that the
        // badge keys are deferred.
        final HashSet<TableInfo.ForeignKey> _foreignKeysPeoplePendingBadge = new HashSet<TableInfo.ForeignKey>(4);
        _foreignKeysPeoplePendingBadge.add(new TableInfo.ForeignKey("relationship", "CASCADE", "CASCADE", Arrays.asList("relationship_id"), Arrays.asList("id")));
        _foreignKeysPeoplePendingBadge.add(new TableInfo.ForeignKey("live_relationship", "CASCADE", "CASCADE", Arrays.asList("live_relationship_id"), Arrays.asList("id")));
        _foreignKeysPeoplePendingBadge.add(new TableInfo.ForeignKey("chat_message", "CASCADE", "CASCADE", Arrays.asList("chat_message_id"), Arrays.asList("id")));
        _foreignKeysPeoplePendingBadge.add(new TableInfo.ForeignKey("wola", "CASCADE", "CASCADE", Arrays.asList("wola_id"), Arrays.asList("id")));
        final HashSet<TableInfo.Index> _indicesPeoplePendingBadge = new HashSet<TableInfo.Index>(4);
        _indicesPeoplePendingBadge.add(new TableInfo.Index("index_people_pending_badge_relationship_id", false, Arrays.asList("relationship_id")));
        _indicesPeoplePendingBadge.add(new TableInfo.Index("index_people_pending_badge_wola_id", false, Arrays.asList("wola_id")));
        _indicesPeoplePendingBadge.add(new TableInfo.Index("index_people_pending_badge_chat_message_id", false, Arrays.asList("chat_message_id")));
        _indicesPeoplePendingBadge.add(new TableInfo.Index("index_people_pending_badge_live_relationship_id", false, Arrays.asList("live_relationship_id")));
        final TableInfo _infoPeoplePendingBadge = new TableInfo("people_pending_badge", _columnsPeoplePendingBadge, _foreignKeysPeoplePendingBadge, _indicesPeoplePendingBadge);
        final TableInfo _existingPeoplePendingBadge = TableInfo.read(_db, "people_pending_badge");
        if (!_infoPeoplePendingBadge.equals(_existingPeoplePendingBadge)) {
          return new RoomOpenHelper.ValidationResult(false, "people_pending_badge(com.prinora.data.room.PeoplePendingBadgeRoom).\n"
                  + " Expected:\n" + _infoPeoplePendingBadge + "\n"
                  + " Found:\n" + _existingPeoplePendingBadge);
        }
        // Two key columns and a single expected foreign key on relationship_id; user_id is not
        // linked.
        final HashMap<String, TableInfo.Column> _columnsRelationshipAdmin = new HashMap<String, TableInfo.Column>(2);
        _columnsRelationshipAdmin.put("relationship_id", new TableInfo.Column("relationship_id", "TEXT", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsRelationshipAdmin.put("user_id", new TableInfo.Column("user_id", "TEXT", true, 2, null, TableInfo.CREATED_FROM_ENTITY));
        final HashSet<TableInfo.ForeignKey> _foreignKeysRelationshipAdmin = new HashSet<TableInfo.ForeignKey>(1);
        _foreignKeysRelationshipAdmin.add(new TableInfo.ForeignKey("relationship", "CASCADE", "CASCADE", Arrays.asList("relationship_id"), Arrays.asList("id")));
        final HashSet<TableInfo.Index> _indicesRelationshipAdmin = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoRelationshipAdmin = new TableInfo("relationship_admin", _columnsRelationshipAdmin, _foreignKeysRelationshipAdmin, _indicesRelationshipAdmin);
        final TableInfo _existingRelationshipAdmin = TableInfo.read(_db, "relationship_admin");
        if (!_infoRelationshipAdmin.equals(_existingRelationshipAdmin)) {
          return new RoomOpenHelper.ValidationResult(false, "relationship_admin(com.prinora.data.room.RelationshipAdminRoom).\n"
                  + " Expected:\n" + _infoRelationshipAdmin + "\n"
                  + " Found:\n" + _existingRelationshipAdmin);
        }
        final HashMap<String, TableInfo.Column> _columnsSafeZone = new HashMap<String, TableInfo.Column>(11);
        _columnsSafeZone.put("id", new TableInfo.Column("id", "TEXT", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsSafeZone.put("relationship_id", new TableInfo.Column("relationship_id", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        // The expected default is the SQL literal as SQLite reports it, quotes included, matching
        // the DEFAULT clause on owner.
        _columnsSafeZone.put("owner", new TableInfo.Column("owner", "TEXT", true, 0, "''", TableInfo.CREATED_FROM_ENTITY));
        _columnsSafeZone.put("name", new TableInfo.Column("name", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsSafeZone.put("zone_radius", new TableInfo.Column("zone_radius", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsSafeZone.put("latitude", new TableInfo.Column("latitude", "REAL", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsSafeZone.put("longitude", new TableInfo.Column("longitude", "REAL", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsSafeZone.put("radius", new TableInfo.Column("radius", "REAL", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsSafeZone.put("altitude", new TableInfo.Column("altitude", "REAL", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsSafeZone.put("location_update_at", new TableInfo.Column("location_update_at", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsSafeZone.put("speed", new TableInfo.Column("speed", "REAL", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        final HashSet<TableInfo.ForeignKey> _foreignKeysSafeZone = new HashSet<TableInfo.ForeignKey>(1);
        _foreignKeysSafeZone.add(new TableInfo.ForeignKey("relationship", "CASCADE", "CASCADE", Arrays.asList("relationship_id"), Arrays.asList("id")));
        final HashSet<TableInfo.Index> _indicesSafeZone = new HashSet<TableInfo.Index>(1);
        _indicesSafeZone.add(new TableInfo.Index("index_safe_zone_relationship_id", false, Arrays.asList("relationship_id")));
        final TableInfo _infoSafeZone = new TableInfo("safe_zone", _columnsSafeZone, _foreignKeysSafeZone, _indicesSafeZone);
        final TableInfo _existingSafeZone = TableInfo.read(_db, "safe_zone");
        if (!_infoSafeZone.equals(_existingSafeZone)) {
          return new RoomOpenHelper.ValidationResult(false, "safe_zone(com.prinora.data.room.SafeZoneRoom).\n"
                  + " Expected:\n" + _infoSafeZone + "\n"
                  + " Found:\n" + _existingSafeZone);
        }
        // id is the key at position 1 and also the column in the expected foreign key to
        // safe_zone.
        final HashMap<String, TableInfo.Column> _columnsSafeZoneLocalState = new HashMap<String, TableInfo.Column>(3);
        _columnsSafeZoneLocalState.put("id", new TableInfo.Column("id", "TEXT", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsSafeZoneLocalState.put("kind_int", new TableInfo.Column("kind_int", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsSafeZoneLocalState.put("kind_name", new TableInfo.Column("kind_name", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        final HashSet<TableInfo.ForeignKey> _foreignKeysSafeZoneLocalState = new HashSet<TableInfo.ForeignKey>(1);
        _foreignKeysSafeZoneLocalState.add(new TableInfo.ForeignKey("safe_zone", "CASCADE", "CASCADE", Arrays.asList("id"), Arrays.asList("id")));
        final HashSet<TableInfo.Index> _indicesSafeZoneLocalState = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoSafeZoneLocalState = new TableInfo("safe_zone_local_state", _columnsSafeZoneLocalState, _foreignKeysSafeZoneLocalState, _indicesSafeZoneLocalState);
        final TableInfo _existingSafeZoneLocalState = TableInfo.read(_db, "safe_zone_local_state");
        if (!_infoSafeZoneLocalState.equals(_existingSafeZoneLocalState)) {
          return new RoomOpenHelper.ValidationResult(false, "safe_zone_local_state(com.prinora.data.room.SafeZoneLocalStateRoom).\n"
                  + " Expected:\n" + _infoSafeZoneLocalState + "\n"
                  + " Found:\n" + _existingSafeZoneLocalState);
        }
        // The key is (safe_zone_id, user_id), at positions 1 and 2. Only safe_zone_id appears in
        // the expected foreign key.
        final HashMap<String, TableInfo.Column> _columnsSafeZoneNotifications = new HashMap<String, TableInfo.Column>(4);
        _columnsSafeZoneNotifications.put("safe_zone_id", new TableInfo.Column("safe_zone_id", "TEXT", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsSafeZoneNotifications.put("user_id", new TableInfo.Column("user_id", "TEXT", true, 2, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsSafeZoneNotifications.put("entry", new TableInfo.Column("entry", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsSafeZoneNotifications.put("exit", new TableInfo.Column("exit", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        final HashSet<TableInfo.ForeignKey> _foreignKeysSafeZoneNotifications = new HashSet<TableInfo.ForeignKey>(1);
        _foreignKeysSafeZoneNotifications.add(new TableInfo.ForeignKey("safe_zone", "CASCADE", "CASCADE", Arrays.asList("safe_zone_id"), Arrays.asList("id")));
        final HashSet<TableInfo.Index> _indicesSafeZoneNotifications = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoSafeZoneNotifications = new TableInfo("safe_zone_notifications", _columnsSafeZoneNotifications, _foreignKeysSafeZoneNotifications, _indicesSafeZoneNotifications);
        final TableInfo _existingSafeZoneNotifications = TableInfo.read(_db, "safe_zone_notifications");
        if (!_infoSafeZoneNotifications.equals(_existingSafeZoneNotifications)) {
          return new RoomOpenHelper.ValidationResult(false, "safe_zone_notifications(com.prinora.data.room.SafeZoneNotificationsRoom).\n"
                  + " Expected:\n" + _infoSafeZoneNotifications + "\n"
                  + " Found:\n" + _existingSafeZoneNotifications);
        }
        // relationship_id alone is the key. user_id and access_time are ordinary required columns.
        final HashMap<String, TableInfo.Column> _columnsRecentlyAccessedFami = new HashMap<String, TableInfo.Column>(3);
        _columnsRecentlyAccessedFami.put("relationship_id", new TableInfo.Column("relationship_id", "TEXT", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsRecentlyAccessedFami.put("user_id", new TableInfo.Column("user_id", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsRecentlyAccessedFami.put("access_time", new TableInfo.Column("access_time", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        final HashSet<TableInfo.ForeignKey> _foreignKeysRecentlyAccessedFami = new HashSet<TableInfo.ForeignKey>(1);
        _foreignKeysRecentlyAccessedFami.add(new TableInfo.ForeignKey("relationship", "CASCADE", "CASCADE", Arrays.asList("relationship_id"), Arrays.asList("id")));
        final HashSet<TableInfo.Index> _indicesRecentlyAccessedFami = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoRecentlyAccessedFami = new TableInfo("recently_accessed_fami", _columnsRecentlyAccessedFami, _foreignKeysRecentlyAccessedFami, _indicesRecentlyAccessedFami);
        final TableInfo _existingRecentlyAccessedFami = TableInfo.read(_db, "recently_accessed_fami");
        if (!_infoRecentlyAccessedFami.equals(_existingRecentlyAccessedFami)) {
          return new RoomOpenHelper.ValidationResult(false, "recently_accessed_fami(com.prinora.data.room.RecentlyAccessedFamiRoom).\n"
                  + " Expected:\n" + _infoRecentlyAccessedFami + "\n"
                  + " Found:\n" + _existingRecentlyAccessedFami);
        }
        final HashMap<String, TableInfo.Column> _columnsPendingDelegationMessage = new HashMap<String, TableInfo.Column>(4);
        // username is listed first but has position 0. Positions follow the PRIMARY KEY clause, so
        // kind_int is 1 and timestamp is 2.
        _columnsPendingDelegationMessage.put("username", new TableInfo.Column("username", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsPendingDelegationMessage.put("kind_int", new TableInfo.Column("kind_int", "INTEGER", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsPendingDelegationMessage.put("kind_name", new TableInfo.Column("kind_name", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsPendingDelegationMessage.put("timestamp", new TableInfo.Column("timestamp", "INTEGER", true, 2, null, TableInfo.CREATED_FROM_ENTITY));
        final HashSet<TableInfo.ForeignKey> _foreignKeysPendingDelegationMessage = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesPendingDelegationMessage = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoPendingDelegationMessage = new TableInfo("pending_delegation_message", _columnsPendingDelegationMessage, _foreignKeysPendingDelegationMessage, _indicesPendingDelegationMessage);
        final TableInfo _existingPendingDelegationMessage = TableInfo.read(_db, "pending_delegation_message");
        if (!_infoPendingDelegationMessage.equals(_existingPendingDelegationMessage)) {
          return new RoomOpenHelper.ValidationResult(false, "pending_delegation_message(com.prinora.data.room.PendingDelegationMessageRoom).\n"
                  + " Expected:\n" + _infoPendingDelegationMessage + "\n"
                  + " Found:\n" + _existingPendingDelegationMessage);
        }
        // Reached only when all nineteen tables matched, so the helper goes on to open normally.
        return new RoomOpenHelper.ValidationResult(true, null);
      }
    }, "56af883ee3b5c0c76faacf92b29ab40f", "dc4bfeac5a7a6bcbdb679e8dcace221c");
    // Only the context, file name and callback are set here. Any other open behaviour comes from
    // the factory the configuration carries.
    final SupportSQLiteOpenHelper.Configuration _sqliteConfig = SupportSQLiteOpenHelper.Configuration.builder(configuration.context)
        .name(configuration.name)
        .callback(_openCallback)
        .build();
    // The helper returned here is what RoomDatabase uses for every later connection, so the
    // delegate above governs every open.
    final SupportSQLiteOpenHelper _helper = configuration.sqliteOpenHelperFactory.create(_sqliteConfig);
    return _helper;
  }

  /**
   * Tracks all nineteen entity tables by name, with no shadow tables and no views. A table missing
   * from this list would never notify observers of its changes, so the names must stay in step
   * with those created in createAllTables.
   */
  @Override
  public InvalidationTracker createInvalidationTracker() {
    final HashMap<String, String> _shadowTablesMap = new HashMap<String, String>(0);
    HashMap<String, Set<String>> _viewTables = new HashMap<String, Set<String>>(0);
    return new InvalidationTracker(this, _shadowTablesMap, _viewTables, "user","realtime","relationship","relationship_member","user_relationship","wola_member","wola","chat_message","user_chat_message","alert","live_relationship","latest_search","people_pending_badge","relationship_admin","safe_zone","safe_zone_local_state","safe_zone_notifications","recently_accessed_fami","pending_delegation_message");
  }

  /**
   * Empties every entity table in one transaction while keeping the schema, then checkpoints the
   * write-ahead log and compacts the file when possible. Either every table is cleared or, if a
   * delete throws, none are.
   */
  @Override
  public void clearAllTables() {
    // Throws when called on the main thread unless the database was built to allow it, because the
    // deletes and VACUUM below block.
    assertNotMainThread();
    final SupportSQLiteDatabase _db = getOpenHelper().getWritableDatabase();
    final boolean _supportsDeferForeignKeys = Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP;
    try {
      // foreign_keys has no effect inside a transaction, so on older versions it is switched off
      // before beginTransaction opens one.
      if (!_supportsDeferForeignKeys) {
        _db.execSQL("PRAGMA foreign_keys = FALSE");
      }
      beginTransaction();
      if (_supportsDeferForeignKeys) {
        // Set after beginTransaction, because defer_foreign_keys lasts only until the current
        // transaction ends. Constraint checks then wait for commit, by which point every table is
        // empty.
        _db.execSQL("PRAGMA defer_foreign_keys = TRUE");
      }
      // With checks deferred or switched off, the nineteen deletes may run in any order. Where a
      // cascade still fires, a later DELETE simply finds fewer rows.
      _db.execSQL("DELETE FROM `user`");
      _db.execSQL("DELETE FROM `realtime`");
      _db.execSQL("DELETE FROM `relationship`");
      _db.execSQL("DELETE FROM `relationship_member`");
      _db.execSQL("DELETE FROM `user_relationship`");
      _db.execSQL("DELETE FROM `wola_member`");
      _db.execSQL("DELETE FROM `wola`");
      _db.execSQL("DELETE FROM `chat_message`");
      _db.execSQL("DELETE FROM `user_chat_message`");
      _db.execSQL("DELETE FROM `alert`");
      _db.execSQL("DELETE FROM `live_relationship`");
      _db.execSQL("DELETE FROM `latest_search`");
      _db.execSQL("DELETE FROM `people_pending_badge`");
      _db.execSQL("DELETE FROM `relationship_admin`");
      _db.execSQL("DELETE FROM `safe_zone`");
      _db.execSQL("DELETE FROM `safe_zone_local_state`");
      _db.execSQL("DELETE FROM `safe_zone_notifications`");
      _db.execSQL("DELETE FROM `recently_accessed_fami`");
      _db.execSQL("DELETE FROM `pending_delegation_message`");
      // Reached only if every delete succeeded. If any delete throws, this is skipped and
      // endTransaction rolls the whole clear back.
      setTransactionSuccessful();
    } finally {
      // Always ends the transaction, committing or rolling back, so the connection is never left
      // inside it.
      endTransaction();
      if (!_supportsDeferForeignKeys) {
        _db.execSQL("PRAGMA foreign_keys = TRUE");
      }
      // A full WAL checkpoint writes the logged changes back into the main file before VACUUM. The
      // cursor is closed at once, since only the side effect is wanted.
      _db.query(new SimpleSQLiteQuery("PRAGMA wal_checkpoint(FULL)")).close();
      // VACUUM cannot run inside a transaction. If clearAllTables was called within an outer
      // transaction, the connection is still in one here, so the rows are cleared but the file is
      // not compacted.
      if (!_db.inTransaction()) {
        _db.execSQL("VACUUM");
      }
    }
  }

  /**
   * Double-checked lazy creation, the pattern every getter below follows. The unlocked read
   * returns the cached DAO once it exists. Otherwise, under the database's monitor, a second null
   * check ensures that two racing threads build only one RealtimeDao, and both get the same
   * instance.
   */
  @Override
  public RealtimeInfoRepository getDownloadDao() {
    if (userDao2 != null) {
      return userDao2;
    } else {
      synchronized(this) {
        if(userDao2 == null) {
          userDao2 = new RealtimeDao(this);
        }
        return userDao2;
      }
    }
  }

  /**
   * Returns the single WolaMemberDao, built under the lock on first call and read without locking
   * after that.
   */
  @Override
  public WolaMemberRepository getPlaceDao() {
    if (userRelationshipDao != null) {
      return userRelationshipDao;
    } else {
      synchronized(this) {
        if(userRelationshipDao == null) {
          userRelationshipDao = new WolaMemberDao(this);
        }
        return userRelationshipDao;
      }
    }
  }

  /**
   * Returns the single WolaDao, created once per database instance on first call.
   */
  @Override
  public WolaRepository getCacheDao() {
    if (relationshipMemberDao != null) {
      return relationshipMemberDao;
    } else {
      synchronized(this) {
        if(relationshipMemberDao == null) {
          relationshipMemberDao = new WolaDao(this);
        }
        return relationshipMemberDao;
      }
    }
  }

  /**
   * Returns the single PendingDelegationMessageDaoImpl, built on first call and shared after that.
   */
  @Override
  public ChatMessageDaoBase getUserDao() {
    if (pendingDelegationMessageDao != null) {
      return pendingDelegationMessageDao;
    } else {
      synchronized(this) {
        if(pendingDelegationMessageDao == null) {
          pendingDelegationMessageDao = new PendingDelegationMessageDaoImpl(this);
        }
        return pendingDelegationMessageDao;
      }
    }
  }

  /**
   * Returns the single ChatMessageDao, created under the lock when the cached field is still null.
   */
  @Override
  public ChatMessageRepository getTileDao() {
    if (chatMessageDao != null) {
      return chatMessageDao;
    } else {
      synchronized(this) {
        if(chatMessageDao == null) {
          chatMessageDao = new ChatMessageDao(this);
        }
        return chatMessageDao;
      }
    }
  }

  /**
   * Returns the single UserRelationshipDao, built once and typed as a UserRepositoryBase.
   */
  @Override
  public UserRepositoryBase getMapDao() {
    if (userChatMessageDao != null) {
      return userChatMessageDao;
    } else {
      synchronized(this) {
        if(userChatMessageDao == null) {
          userChatMessageDao = new UserRelationshipDao(this);
        }
        return userChatMessageDao;
      }
    }
  }

  /**
   * Returns the single AlertDao, created lazily and shared by all callers of this database.
   */
  @Override
  public AlertRepository getRouteDao() {
    if (alertDao != null) {
      return alertDao;
    } else {
      synchronized(this) {
        if(alertDao == null) {
          alertDao = new AlertDao(this);
        }
        return alertDao;
      }
    }
  }

  /**
   * Returns the single LiveRelationshipDao, built on first call under the monitor of this
   * database.
   */
  @Override
  public LiveRelationshipRepository getSearchDao() {
    if (latestSearchDao != null) {
      return latestSearchDao;
    } else {
      synchronized(this) {
        if(latestSearchDao == null) {
          latestSearchDao = new LiveRelationshipDao(this);
        }
        return latestSearchDao;
      }
    }
  }

  /**
   * Returns the single LatestSearchDao, created once and typed as a SearchRepository.
   */
  @Override
  public SearchRepository getSettingsDao() {
    if (peoplePendingBadgeDao != null) {
      return peoplePendingBadgeDao;
    } else {
      synchronized(this) {
        if(peoplePendingBadgeDao == null) {
          peoplePendingBadgeDao = new LatestSearchDao(this);
        }
        return peoplePendingBadgeDao;
      }
    }
  }

  /**
   * Returns the single UserDao, created on first call and typed as a UserRepository.
   */
  @Override
  public UserRepository getContactDao() {
    if (wolaDao != null) {
      return wolaDao;
    } else {
      synchronized(this) {
        if(wolaDao == null) {
          wolaDao = new UserDao(this);
        }
        return wolaDao;
      }
    }
  }

  /**
   * Returns the single RelationshipDao, created once and cached for later calls.
   */
  @Override
  public RelationshipRepository getBookmarkDao() {
    if (recentlyAccessedFamiDao != null) {
      return recentlyAccessedFamiDao;
    } else {
      synchronized(this) {
        if(recentlyAccessedFamiDao == null) {
          recentlyAccessedFamiDao = new RelationshipDao(this);
        }
        return recentlyAccessedFamiDao;
      }
    }
  }

  /**
   * Returns the single RelationshipAdminDaoImpl, typed as a RelationshipStore and built once.
   */
  @Override
  public RelationshipStore getMarkerDao() {
    if (relationshipAdminDao != null) {
      return relationshipAdminDao;
    } else {
      synchronized(this) {
        if(relationshipAdminDao == null) {
          relationshipAdminDao = new RelationshipAdminDaoImpl(this);
        }
        return relationshipAdminDao;
      }
    }
  }

  /**
   * Returns the single PeoplePendingBadgeDao, typed as a RelationshipMakerRepository and built on
   * first call.
   */
  @Override
  public RelationshipMakerRepository getLayerDao() {
    if (realtimeDao != null) {
      return realtimeDao;
    } else {
      synchronized(this) {
        if(realtimeDao == null) {
          realtimeDao = new PeoplePendingBadgeDao(this);
        }
        return realtimeDao;
      }
    }
  }

  /**
   * Returns the single RecentlyAccessedFamiDao, typed as an AbstractDao and created once.
   */
  @Override
  public AbstractDao getFavoriteDao() {
    if (safeZoneDao != null) {
      return safeZoneDao;
    } else {
      synchronized(this) {
        if(safeZoneDao == null) {
          safeZoneDao = new RecentlyAccessedFamiDao(this);
        }
        return safeZoneDao;
      }
    }
  }

  /**
   * Returns the single SafeZoneDao, typed as a SafeZoneStore and cached after first use.
   */
  @Override
  public SafeZoneStore getAddressDao() {
    if (wolaMemberDao != null) {
      return wolaMemberDao;
    } else {
      synchronized(this) {
        if(wolaMemberDao == null) {
          wolaMemberDao = new SafeZoneDao(this);
        }
        return wolaMemberDao;
      }
    }
  }

  /**
   * Returns the single RelationshipAdminDao, typed as an AbstractMapper. It is a separate object
   * from the RelationshipAdminDaoImpl returned by getMarkerDao.
   */
  @Override
  public AbstractMapper getHistoryDao() {
    if (safeZoneLocalStateDao != null) {
      return safeZoneLocalStateDao;
    } else {
      synchronized(this) {
        if(safeZoneLocalStateDao == null) {
          safeZoneLocalStateDao = new RelationshipAdminDao(this);
        }
        return safeZoneLocalStateDao;
      }
    }
  }

  /**
   * Returns the single PendingDelegationMessageDao, typed as an AbstractRepository. It is a
   * separate object from the one returned by getUserDao.
   */
  @Override
  public AbstractRepository getOfflineDao() {
    if (relationshipDao != null) {
      return relationshipDao;
    } else {
      synchronized(this) {
        if(relationshipDao == null) {
          relationshipDao = new PendingDelegationMessageDao(this);
        }
        return relationshipDao;
      }
    }
  }
}
