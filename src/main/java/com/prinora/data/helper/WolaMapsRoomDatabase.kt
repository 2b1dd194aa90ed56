/*
 * A Room database for the app, kept in the file "wola_maps.db". The companion's getDatabase builds
 * it with every migration in ALL_MIGRATIONS and with main-thread queries allowed. It then attaches
 * ten mapper objects and an AppComponent to lateinit fields on the new instance. Room implements
 * the abstract getters. The computed properties at the end hand some of those DAOs out again under
 * other names, narrowed to subtypes by casts. Callers must go through getDatabase, or set every
 * lateinit field themselves, before reading those fields.
 */
package com.prinora.data.helper

import android.content.Context
import androidx.room.Room
import androidx.room.RoomDatabase
import app.component.AppComponent
import app.data.dao.AbstractDao
import app.data.dao.AbstractMapper
import app.data.dao.AbstractRepository
import app.data.dao.AlertRepository
import app.data.dao.ChatMessageDao
import app.data.dao.ChatMessageDaoBase
import app.data.dao.ChatMessageRepository
import app.data.dao.LiveRelationshipRepository
import app.data.dao.RealtimeInfoRepository
import app.data.dao.RelationshipMakerRepository
import app.data.dao.RelationshipRepository
import app.data.dao.RelationshipStore
import app.data.dao.SafeZoneStore
import app.data.dao.SearchRepository
import app.data.dao.RelationshipDao
import app.data.dao.RecentlyAccessedFamiDao
import app.data.dao.PendingDelegationMessageDao
import app.data.dao.PeoplePendingBadgeDao
import app.data.dao.UserRepository
import app.data.dao.UserRepositoryBase
import app.data.dao.WolaDao
import app.data.dao.WolaMemberRepository
import app.data.dao.WolaRepository
import app.db.migration.ALL_MIGRATIONS
import app.mapper.AlertMapper
import app.mapper.ChatMessageMapper
import app.mapper.LatestSearchMapper
import app.mapper.LiveRelationshipPartialMapper
import app.mapper.RealtimeInfoMapper
import app.mapper.RelationshipPartialMapper
import app.mapper.UnreadChatCountMapper
import app.mapper.UserMapper
import app.mapper.WolaMapper
import app.mapper.WolaMemberMapper

abstract class WolaMapsRoomDatabase : RoomDatabase() {

    companion object {
        /**
         * Each call builds a new database object and never assigns `instance`. Arguments are
         * stored by position: for example the parameter userDao ends up in userMapper, and tileDao
         * in chatMessageMapper.
         */
        @JvmStatic
        fun getDatabase(
            context: Context,
            userDao: UserMapper,
            contactDao: RealtimeInfoMapper,
            mapDao: RelationshipPartialMapper,
            placeDao: WolaMapper,
            settingsDao: WolaMemberMapper,
            tileDao: ChatMessageMapper,
            routeDao: UnreadChatCountMapper,
            searchDao: AlertMapper,
            cacheDao: LiveRelationshipPartialMapper,
            downloadDao: LatestSearchMapper,
            dependencyComponent: AppComponent
        ): WolaMapsRoomDatabase {
            var builder: RoomDatabase.Builder<WolaMapsRoomDatabase> = Room.databaseBuilder(context, WolaMapsRoomDatabase::class.java, "wola_maps.db")
            // The spread operator passes each element of the ALL_MIGRATIONS array as a separate
            // vararg, so Room can step an older on-disk schema forward when the database is
            // opened.
            builder.addMigrations(*ALL_MIGRATIONS)
            // The search bar and other views read the database on the main thread
            builder.allowMainThreadQueries()

            // The mappers are assigned only after build(), because build() is what creates the
            // instance. Reading any of them before this point throws
            // UninitializedPropertyAccessException.
            val db = builder.build()
            db.userMapper = userDao
            db.realtimeInfoMapper = contactDao
            db.relationshipMapper = mapDao
            db.wolaMapper = placeDao
            db.wolaMemberMapper = settingsDao
            db.chatMessageMapper = tileDao
            db.unreadChatCountMapper = routeDao
            db.alertMapper = searchDao
            db.liveRelationshipMapper = cacheDao
            db.latestSearchMapper = downloadDao
            db.dependencyInjector = dependencyComponent
            return db
        }

        /**
         * Nothing in getDatabase reads or writes this holder; it stays null until some caller
         * stores a database in it.
         */
        var instance: WolaMapsRoomDatabase? = null
    }

    /**
     * These fields are filled only by getDatabase, in the same order as its parameters. An
     * instance created another way leaves them unset until assigned.
     */
    lateinit var userMapper: UserMapper
    lateinit var realtimeInfoMapper: RealtimeInfoMapper
    lateinit var relationshipMapper: RelationshipPartialMapper
    lateinit var wolaMapper: WolaMapper
    lateinit var wolaMemberMapper: WolaMemberMapper
    lateinit var chatMessageMapper: ChatMessageMapper
    lateinit var unreadChatCountMapper: UnreadChatCountMapper
    lateinit var alertMapper: AlertMapper
    lateinit var liveRelationshipMapper: LiveRelationshipPartialMapper
    lateinit var latestSearchMapper: LatestSearchMapper
    lateinit var dependencyInjector: AppComponent

    /**
     * Room generates the bodies of these parameterless getters, and each returns a DAO of the
     * declared type.
     */
    abstract fun getUserDao(): ChatMessageDaoBase
    abstract fun getContactDao(): UserRepository
    abstract fun getMapDao(): UserRepositoryBase
    abstract fun getCacheDao(): WolaRepository
    abstract fun getPlaceDao(): WolaMemberRepository
    abstract fun getRouteDao(): AlertRepository
    abstract fun getTileDao(): ChatMessageRepository
    abstract fun getSettingsDao(): SearchRepository
    abstract fun getSearchDao(): LiveRelationshipRepository
    abstract fun getDownloadDao(): RealtimeInfoRepository
    abstract fun getOfflineDao(): AbstractRepository
    abstract fun getLayerDao(): RelationshipMakerRepository
    abstract fun getFavoriteDao(): AbstractDao
    abstract fun getHistoryDao(): AbstractMapper
    abstract fun getBookmarkDao(): RelationshipRepository
    abstract fun getMarkerDao(): RelationshipStore
    abstract fun getAddressDao(): SafeZoneStore

    /** The DAOs that the dependency container hands on under the names and types they take. */
    val wolaDao: WolaDao get() = getCacheDao() as WolaDao
    /**
     * Every read calls the Room getter again. The `as` cast throws ClassCastException if the
     * returned object is not a ChatMessageDao; the other casts below behave the same way.
     */
    val chatMessageDao: ChatMessageDao get() = getTileDao() as ChatMessageDao
    val liveRelationshipDao: LiveRelationshipRepository get() = getSearchDao()
    val alertDao: AlertRepository get() = getRouteDao()
    /**
     * Without this JvmName, the property's Java getter would be named getBookmarkDao() with no
     * parameters and would clash with the abstract function of that name. Each renamed property
     * below shares its name with such a function, while wolaDao, chatMessageDao,
     * liveRelationshipDao and alertDao do not.
     */
    @get:JvmName("bookmarkDaoOf")
    val bookmarkDao: RelationshipDao get() = getBookmarkDao() as RelationshipDao
    @get:JvmName("favoriteDaoOf")
    val favoriteDao: RecentlyAccessedFamiDao get() = getFavoriteDao() as RecentlyAccessedFamiDao
    @get:JvmName("addressDaoOf")
    val addressDao: SafeZoneStore get() = getAddressDao()
    @get:JvmName("contactDaoOf")
    val contactDao: UserRepository get() = getContactDao()
    @get:JvmName("offlineDaoOf")
    val offlineDao: PendingDelegationMessageDao get() = getOfflineDao() as PendingDelegationMessageDao
    @get:JvmName("settingsDaoOf")
    val settingsDao: RealtimeInfoRepository get() = getDownloadDao()
    @get:JvmName("layerDaoOf")
    val layerDao: PeoplePendingBadgeDao get() = getLayerDao() as PeoplePendingBadgeDao
    @get:JvmName("searchDaoOf")
    val searchDao: SearchRepository get() = getSettingsDao()

}
