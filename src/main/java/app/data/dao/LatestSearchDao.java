/*
 * Stores and reads the recent-search history kept in the latest_search table, turning each
 * SearchItem into a flat row of ids and rebuilding full items from those ids when the list is
 * read. Saving inserts one row and then trims the table to its 50 newest rows by
 * last_time_search_interact. Reading loads up to 50 rows, newest first, maps each through the
 * inherited latestSearchMapper, and resolves its ids through the inherited relationship, user,
 * live-relationship and chat-message DAOs according to the row's type. Any row that cannot be
 * rebuilt is deleted during the read, so reading can shrink the table.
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
import com.prinora.domain.entity.ChatMessage;
import com.prinora.domain.entity.LatestSearch;
import com.prinora.domain.entity.LiveRelationship;
import com.prinora.domain.entity.Relationship;
import com.prinora.domain.entity.SearchItem;
import com.prinora.domain.entity.SearchText;
import com.prinora.domain.entity.Type;
import com.prinora.domain.entity.User;

import app.data.entity.ChatMessageRoom;
import app.data.entity.ConversationRoom;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

import kotlin.NoWhenBranchMatchedException;

public final class LatestSearchDao extends SearchRepository {
    /**
     * Room database that owns latest_search; every statement here begins, commits and ends its
     * transactions on it.
     */
    public final RoomDatabase database;
    /**
     * Binds all eight columns of a row; nullable strings and the nullable timestamp are bound as
     * SQL NULL rather than skipped, so the positional parameters always line up with the column
     * list.
     */
    public final EntityInsertionAdapter<ConversationRoom> insertionAdapterOfLatestSearch;
    /**
     * Deletes a single row matched only by fake_id, so the entity passed in must carry the id it
     * was read with.
     */
    public final EntityDeletionOrUpdateAdapter<ConversationRoom> deletionAdapterOfLatestSearch;
    /**
     * Reusable trim statement whose one parameter is how many of the newest rows to keep.
     */
    public final SharedSQLiteStatement preparedStmtOfDeleteOldLatestSearches;

    /**
     * The same database is passed to the superclass and kept here, so the inherited DAOs and this
     * class share one Room instance.
     */
    public LatestSearchDao(WolaMapsRoomDatabase roomDatabase) {
        super(roomDatabase);
        database = roomDatabase;
        insertionAdapterOfLatestSearch = new EntityInsertionAdapter<ConversationRoom>(roomDatabase) {
            @Override
            public void bind(SupportSQLiteStatement statement, ConversationRoom entity) {
                statement.bindLong(1, entity.getFakeId());
                String relationshipId = entity.getRelationshipId();
                if (relationshipId == null) {
                    statement.bindNull(2);
                } else {
                    statement.bindString(2, relationshipId);
                }
                statement.bindLong(3, entity.getType());
                String searchText = entity.getSearchText();
                if (searchText == null) {
                    statement.bindNull(4);
                } else {
                    statement.bindString(4, searchText);
                }
                String liveRelationshipId = entity.getLiveRelationshipId();
                if (liveRelationshipId == null) {
                    statement.bindNull(5);
                } else {
                    statement.bindString(5, liveRelationshipId);
                }
                String chatMessageId = entity.getChatMessageId();
                if (chatMessageId == null) {
                    statement.bindNull(6);
                } else {
                    statement.bindString(6, chatMessageId);
                }
                String userId = entity.getUserId();
                if (userId == null) {
                    statement.bindNull(7);
                } else {
                    statement.bindString(7, userId);
                }
                Long lastTimeSearchInteract = entity.getLastTimeSearchInteract();
                if (lastTimeSearchInteract == null) {
                    statement.bindNull(8);
                } else {
                    statement.bindLong(8, lastTimeSearchInteract);
                }
            }

            @Override
            public String createQuery() {
                // nullif turns a bound fake_id of 0 into NULL, so the 0L used by saveSearchItem is
                // never stored as a literal key. OR REPLACE makes a conflicting row be replaced
                // instead of failing the insert.
                return "INSERT OR REPLACE INTO `latest_search` (`fake_id`,`relationship_id`,`type`,`search_text`,`live_relationship_id`,`chat_message_id`,`user_id`,`last_time_search_interact`) VALUES (nullif(?, 0),?,?,?,?,?,?,?)";
            }
        };
        deletionAdapterOfLatestSearch = new EntityDeletionOrUpdateAdapter<ConversationRoom>(roomDatabase) {
            @Override
            public void bind(SupportSQLiteStatement statement, ConversationRoom entity) {
                statement.bindLong(1, entity.getFakeId());
            }

            @Override
            public String createQuery() {
                return "DELETE FROM `latest_search` WHERE `fake_id` = ?";
            }
        };
        preparedStmtOfDeleteOldLatestSearches = new SharedSQLiteStatement(roomDatabase) {
            @Override
            public String createQuery() {
                // In SQLite, DESC order puts NULL timestamps last, so rows with no interaction
                // time are the first to fall outside the kept set. With 51 rows and a limit of 50,
                // only the oldest row is deleted.
                return "DELETE FROM latest_search WHERE fake_id NOT IN (SELECT fake_id FROM latest_search ORDER BY last_time_search_interact DESC LIMIT ?)";
            }
        };
    }

    @Override
    public List<SearchItem> getRecentSearches() {
        // Delegates to the static form, passing this instance for its database and inherited DAOs.
        return getRecentSearches(this);
    }

    @Override
    public void saveSearchItem(SearchItem search) {
        saveSearchItem(this, search);
    }

    /**
     * Flattens a SearchItem into a row and then trims the history. getSearchText() is dereferenced
     * without a check, so the item must carry a search text or a NullPointerException is thrown
     * before anything is written.
     */
    public static void saveSearchItem(LatestSearchDao dao, SearchItem entityToSave) {

        String relationshipId = null;
        String liveRelationshipId = null;
        String chatMessageId = null;
        String userId = null;

        if (entityToSave.getRelationship() != null) {
            relationshipId = entityToSave.getRelationship().getId();
        }

        if (entityToSave.getLiveRelationship() != null) {
            liveRelationshipId = entityToSave.getLiveRelationship().getId();
        }
        if (entityToSave.getChatMessage() != null) {
            chatMessageId = entityToSave.getChatMessage().getId();
        }
        // For every type except USER_UNREGISTERED, the user id comes from the attached User.
        if (entityToSave.getType() != Type.USER_UNREGISTERED && entityToSave.getUser() != null) {
            userId = entityToSave.getUser().getId();
        }

        // For USER_UNREGISTERED, the item's own id is stored as the user id instead, because such
        // an item has no attached User to read it from.
        if (entityToSave.getType() == Type.USER_UNREGISTERED && entityToSave.getId() != null) {
            userId = entityToSave.getId();
        }

        String original = entityToSave.getSearchText().getOriginal();
        Long lastTimeSearchInteract = entityToSave.getLastTimeSearchInteract();
        // The type is stored as its ordinal, and the read switch decodes those same numbers, so
        // the order of the Type constants must stay fixed or stored rows will be read as the wrong
        // type.
        Type type = entityToSave.getType();
        // Chat activities keep neither a relationship nor a user reference
        ConversationRoom mappedEntity = new ConversationRoom(0L,
                type != Type.CHAT_ACTIVITY && relationshipId != null ? relationshipId : null,
                type.ordinal(), original, liveRelationshipId, chatMessageId,
                type != Type.CHAT_ACTIVITY && userId != null ? userId : null, lastTimeSearchInteract);

        // Room refuses to run this blocking call inside a coroutine transaction on the current
        // thread. If the insert throws, endTransaction runs without setTransactionSuccessful and
        // the insert is rolled back.
        dao.database.assertNotSuspendingTransaction();
        dao.database.beginTransaction();
        try {
            dao.insertionAdapterOfLatestSearch.insert(mappedEntity);
            dao.database.setTransactionSuccessful();
        } finally {
            dao.database.endTransaction();
        }

        // Keep only the 50 most recent searches
        dao.database.assertNotSuspendingTransaction();
        // The trim runs in its own transaction after the insert commits, so a failing trim leaves
        // the new row in place.
        SupportSQLiteStatement statement = dao.preparedStmtOfDeleteOldLatestSearches.acquire();
        statement.bindLong(1, 50);
        dao.database.beginTransaction();
        try {
            statement.executeUpdateDelete();
            dao.database.setTransactionSuccessful();
        } finally {
            dao.database.endTransaction();
            // Releasing in finally returns the shared statement for reuse even when the delete
            // throws.
            dao.preparedStmtOfDeleteOldLatestSearches.release(statement);
        }
    }

    /**
     * Resolves each stored row into a SearchItem, keeping the query's newest-first order. It
     * returns at most 50 items, fewer when rows are missing or get dropped. The read limit equals
     * the trim limit, so every kept row can be returned.
     */
    public static List<SearchItem> getRecentSearches(LatestSearchDao dao) {

        RoomSQLiteQuery query = RoomSQLiteQuery.acquire("SELECT * FROM latest_search ORDER BY last_time_search_interact DESC LIMIT ?", 1);
        query.bindLong(1, 50);
        dao.database.assertNotSuspendingTransaction();
        // Passing false skips copying the cursor, and null means the query takes no cancellation
        // signal.
        Cursor cursor = DBUtil.query(dao.database, query, false, null);
        final List<ConversationRoom> latestSearches;
        try {
            int fakeIdIndex = CursorUtil.getColumnIndexOrThrow(cursor, "fake_id");
            int relationshipIdIndex = CursorUtil.getColumnIndexOrThrow(cursor, "relationship_id");
            int typeIndex = CursorUtil.getColumnIndexOrThrow(cursor, "type");
            int searchTextIndex = CursorUtil.getColumnIndexOrThrow(cursor, "search_text");
            int liveRelationshipIdIndex = CursorUtil.getColumnIndexOrThrow(cursor, "live_relationship_id");
            int chatMessageIdIndex = CursorUtil.getColumnIndexOrThrow(cursor, "chat_message_id");
            int userIdIndex = CursorUtil.getColumnIndexOrThrow(cursor, "user_id");
            int lastTimeSearchInteractIndex = CursorUtil.getColumnIndexOrThrow(cursor, "last_time_search_interact");
            // All rows are copied into entities and the cursor is closed before any other DAO is
            // queried or any row is deleted, so the later deletes never touch a cursor that is
            // still open.
            latestSearches = new ArrayList<>(cursor.getCount());
            while (cursor.moveToNext()) {
                long fakeId = cursor.getLong(fakeIdIndex);
                String relationshipId = cursor.getString(relationshipIdIndex);
                int type = cursor.getInt(typeIndex);
                String searchText = cursor.getString(searchTextIndex);
                String liveRelationshipId = cursor.getString(liveRelationshipIdIndex);
                String chatMessageId = cursor.getString(chatMessageIdIndex);
                String userId = cursor.getString(userIdIndex);
                // Cursor.getLong returns 0 for NULL, so the explicit isNull check keeps a missing
                // timestamp distinct from a zero one.
                Long lastTimeSearchInteract = cursor.isNull(lastTimeSearchInteractIndex) ? null : Long.valueOf(cursor.getLong(lastTimeSearchInteractIndex));
                latestSearches.add(new ConversationRoom(fakeId, relationshipId, type, searchText, liveRelationshipId, chatMessageId, userId, lastTimeSearchInteract));
            }
        } finally {
            cursor.close();
            query.release();
        }

        List<SearchItem> result = new ArrayList<>();

        for (ConversationRoom entity : latestSearches) {

            // The mapper converts the raw row, including the stored type ordinal, back into a
            // LatestSearch with a Type.
            final LatestSearch latestSearch = dao.latestSearchMapper.map(entity);

            SearchItem searchItem = null;

            // Cases are the ordinals of Type
            switch (latestSearch.getType().ordinal()) {
                // These ordinals never build an item, so a row of one of these types is deleted
                // every time the list is read.
                case 0:
                case 7:
                case 8:
                    break;
                case 1: {
                    // Live relationship, dropped once expired
                    String liveRelationshipId = latestSearch.getLiveRelationshipId();
                    if (liveRelationshipId != null) {
                        LiveRelationshipDao liveRelationshipDao = (LiveRelationshipDao) dao.liveRelationshipDao;
                        // The live relationship is looked up inside a transaction on the
                        // live-relationship DAO's database. A row whose live relationship is
                        // missing or expired ends with no item and is deleted.
                        liveRelationshipDao.database.beginTransaction();
                        final LiveRelationship liveRelationship;
                        try {
                            liveRelationship = LiveRelationshipDao.findById(liveRelationshipDao, liveRelationshipId);
                            liveRelationshipDao.database.setTransactionSuccessful();
                        } finally {
                            liveRelationshipDao.database.endTransaction();
                        }
                        if (liveRelationship != null && !liveRelationship.getHasExpired()) {
                            searchItem = new SearchItem(liveRelationship.getId(), liveRelationship.getDisplayName(), null, latestSearch.getType(), new SearchText(latestSearch.getSearchText()), liveRelationship.getOwner().getPicture(), 0, null, false, liveRelationship, null, null, null, null);
                        }
                    }
                    break;
                }
                case 2:
                case 3: {
                    // One-to-one relationship, named after the other user if it has no name
                    if (latestSearch.getRelationshipId() != null) {
                        // The relationship and user are fetched independently, and the user is
                        // only used as a name fallback. For example, with a relationship name of
                        // null and a user named user42, the item is titled user42.
                        final Relationship relationship = dao.relationshipDao.getRelationship(latestSearch.getRelationshipId());

                        User user = null;
                        if (latestSearch.getUserId() != null) {
                            user = dao.userDao.getUserById(latestSearch.getUserId());
                        }

                        if (relationship != null) {
                            String name = relationship.getName() != null ? relationship.getName() : (user != null ? user.getUsername() : null);
                            // With no relationship name and no user found, searchItem stays null,
                            // which deletes the stored search.
                            if (name != null) {
                                searchItem = new SearchItem(relationship.getId(), name, null, latestSearch.getType(), new SearchText(latestSearch.getSearchText()), null, 0, relationship, false, null, user, relationship.getLastActivity(), null, null);
                            }
                        }
                    }

                    break;
                }
                case 4: {
                    // Group relationship
                    if (latestSearch.getRelationshipId() != null) {
                        // A group must have both a stored relationship and a non-null name.
                        // Otherwise the row is dropped, since there is no user name to fall back
                        // on.
                        final Relationship relationship = dao.relationshipDao.getRelationship(latestSearch.getRelationshipId());

                        if (relationship != null) {
                            String name = relationship.getName();
                            if (name != null) {
                                searchItem = new SearchItem(relationship.getId(), name, null, latestSearch.getType(), new SearchText(latestSearch.getSearchText()), relationship.getGroupPhoto(), 0, relationship, false, null, null, relationship.getLastActivity(), null, null);
                            }
                        }
                    }
                    break;
                }
                case 5: {
                    // User with an optional relationship
                    if (latestSearch.getUserId() != null) {
                        // The user is required, and the relationship is optional. Without a
                        // relationship the item's id and last activity are null, but the item is
                        // still built from the user's name and picture.
                        User usr = dao.userDao.getUserById(latestSearch.getUserId());

                        Relationship relationship = null;
                        if (latestSearch.getRelationshipId() != null) {
                            relationship = dao.relationshipDao.getRelationship(latestSearch.getRelationshipId());
                        }

                        if (usr != null) {
                            searchItem = new SearchItem(relationship == null ? null : relationship.getId(), usr.getUsername(), null, latestSearch.getType(), new SearchText(latestSearch.getSearchText()), usr.getPicture(), 0, relationship, false, null, usr, relationship == null ? null : relationship.getLastActivity(), null, null);
                        }
                    }

                    break;
                }
                case 6: {
                    // User identified by phone number
                    if (latestSearch.getUserId() != null) {
                        final User contactUser = dao.userDao.getUserById(latestSearch.getUserId());
                        if (contactUser != null) {
                            // Here the item id is the user's msisdn rather than a relationship id.
                            searchItem = new SearchItem(contactUser.getMsisdn(), contactUser.getUsername(), null, latestSearch.getType(), new SearchText(latestSearch.getSearchText()), null, 0, null, false, null, contactUser, null, null, null);
                        }
                    }

                    break;
                }
                case 9: {
                    // Chat message together with its relationship
                    String chatId = latestSearch.getChatId();
                    // The message is found and hydrated inside one transaction so that both reads
                    // see the same data. The item needs both the message and the relationship
                    // named by its relationship id, and it is titled with the message text.
                    if (chatId != null) {
                        ChatMessageDao chatMessageDao = (ChatMessageDao) dao.chatMessageDao;
                        chatMessageDao.database.beginTransaction();
                        ChatMessage chatMessage;
                        try {
                            ChatMessageRoom chatMessageRoom = chatMessageDao.findById(chatId);
                            if (chatMessageRoom != null) {
                                chatMessage = chatMessageDao.hydrateChatMessage(chatMessageRoom);
                            } else {
                                chatMessage = null;
                            }
                            chatMessageDao.database.setTransactionSuccessful();
                        } finally {
                            chatMessageDao.database.endTransaction();
                        }

                        Relationship relationship = null;
                        if (chatMessage != null && chatMessage.getRelationshipId() != null) {
                            relationship = dao.relationshipDao.getRelationship(chatMessage.getRelationshipId());
                        }

                        if (chatMessage != null && relationship != null) {
                            searchItem = new SearchItem(relationship.getId(), chatMessage.getMessage(), null, latestSearch.getType(), new SearchText(latestSearch.getSearchText()), null, 0, relationship, false, null, null, relationship.getLastActivity(), chatMessage, null);
                        }
                    }
                    break;
                }
                default:
                    // Reached only by an ordinal above 9, which happens if Type gains constants
                    // that this switch does not handle.
                    throw new NoWhenBranchMatchedException();
            }

            // A null searchItem means the row's referenced data could not be resolved. That covers
            // missing ids, deleted or expired targets, unnamed relationships and the ignored
            // types.
            if (searchItem != null) {
                result.add(searchItem);
            } else {
                // The referenced data is gone, so the stored search is removed
                dao.database.assertNotSuspendingTransaction();
                dao.database.beginTransaction();
                try {
                    // The entity still holds the fake_id read from the cursor, so exactly that row
                    // is deleted. Each deletion commits in its own transaction inside the loop.
                    dao.deletionAdapterOfLatestSearch.handle(entity);
                    dao.database.setTransactionSuccessful();
                } finally {
                    dao.database.endTransaction();
                }
            }
        }

        return result;
    }
}
