/*
 * Defines the Room schema migrations for the app database, from version 1 up to 23, and collects
 * them in ALL_MIGRATIONS. Most steps are SQL text handed to sqlMigration. MIGRATION_2_3 and
 * MIGRATION_3_4 are hand-written Migration objects. Versions 1 to 4 also each have a reset that
 * drops the old tables and recreates the version-5 schema, losing stored rows. The reset passes
 * its script through splitSqlCommands, which yields one statement per line, and runSqlCommands
 * then executes those statements in order. Tables whose constraints change are rebuilt by copying
 * them aside, dropping them, recreating them and copying the rows back.
 */
package app.db.migration

import android.content.ContentValues
import android.database.sqlite.SQLiteDatabase
import androidx.room.migration.Migration
import androidx.sqlite.db.SimpleSQLiteQuery
import androidx.sqlite.db.SupportSQLiteDatabase
import app.util.toSimpleString

/**
 * Adds the simplifiedUsername column, moves the unique index from msisdn to id, and then fills the
 * new column for every existing user.
 */
private val MIGRATION_2_3 = object : Migration(2, 3) {
    override fun migrate(database: SupportSQLiteDatabase) {
        // SQLite only accepts adding a NOT NULL column when a default is given, so existing rows
        // hold '' until the backfill below overwrites them.
        database.execSQL("ALTER TABLE user ADD COLUMN simplifiedUsername TEXT NOT NULL DEFAULT ''")
        // This index is unique, so its creation fails if two existing users share an id, and the
        // migration then stops before the backfill.
        database.execSQL("CREATE UNIQUE INDEX `index_user_id` ON user (`id`)")
        database.execSQL("DROP INDEX `index_user_msisdn`")

        // Fill the new simplified username column for every existing user
        database.beginTransaction()
        // setTransactionSuccessful is reached only if every update succeeds. endTransaction in
        // finally then commits; on an exception it rolls back the whole backfill.
        try {
            // All rows are read into memory first, and use closes the cursor before any update
            // runs, so no row changes while the cursor is open. Column 0 is id and column 1 is
            // username, following the order in the SELECT.
            val updates = database.query(SimpleSQLiteQuery("SELECT id, username FROM user")).use { cursor ->
                val list = ArrayList<UserColumnMigration>(cursor.count)
                while (cursor.moveToNext()) {
                    val values = ContentValues()
                    // The new value is computed by toSimpleString from the username. It is paired
                    // below with the user's id, which becomes the single bind argument for the id
                    // = ? clause.
                    values.put("simplifiedUsername", toSimpleString(cursor.getString(1)))
                    list.add(UserColumnMigration(arrayOf(cursor.getString(0)), values))
                }
                list
            }
            for (update in updates) {
                // With CONFLICT_ROLLBACK, a constraint conflict on any row ends the whole backfill
                // transaction instead of skipping just that row.
                database.update("user", SQLiteDatabase.CONFLICT_ROLLBACK, update.changes, "id = ?", update.where)
            }
            database.setTransactionSuccessful()
        } finally {
            database.endTransaction()
        }
    }
}

/**
 * Creates live_relationship, whose owner refers to user.id with NO ACTION. IF NOT EXISTS makes the
 * step a no-op when the table is already present.
 */
private val MIGRATION_3_4 = object : Migration(3, 4) {
    override fun migrate(database: SupportSQLiteDatabase) {
        database.execSQL(
            "CREATE TABLE IF NOT EXISTS `live_relationship` (`id` TEXT NOT NULL, `owner` TEXT NOT NULL, `status` TEXT NOT NULL, `started` INTEGER NOT NULL, `expired` INTEGER NOT NULL, `stopped` INTEGER, `token` TEXT NOT NULL, PRIMARY KEY(`id`), FOREIGN KEY(`owner`) REFERENCES `user`(`id`) ON UPDATE NO ACTION ON DELETE NO ACTION )"
        )
    }
}

/**
 * Versions 1 to 4 each get a direct jump to 5 built by fullResetMigration, which discards every
 * row in the tables it drops.
 */
private val MIGRATION_1_5 = fullResetMigration(1)

private val MIGRATION_2_5 = fullResetMigration(2)

private val MIGRATION_3_5 = fullResetMigration(3)

private val MIGRATION_4_5 = fullResetMigration(4)

/**
 * SQLite's ALTER TABLE cannot change a foreign key, so the table is copied aside, dropped and
 * recreated with CASCADE on the owner key. CREATE TABLE AS keeps only the data, and INSERT ...
 * SELECT * relies on the copy having the same column order as the new table.
 */
private val MIGRATION_5_6 = sqlMigration(5, """
CREATE TABLE `temp_live_relationship` AS SELECT * FROM `live_relationship`;
DROP TABLE `live_relationship`;
CREATE TABLE `live_relationship` (`id` TEXT NOT NULL, `owner` TEXT NOT NULL, `status` TEXT NOT NULL, `started` INTEGER NOT NULL, `expired` INTEGER NOT NULL, `stopped` INTEGER, `token` TEXT NOT NULL, PRIMARY KEY(`id`), FOREIGN KEY(`owner`) REFERENCES `user`(`id`) ON UPDATE CASCADE ON DELETE CASCADE );
CREATE UNIQUE INDEX `index_live_relationship_id` ON `live_relationship` (`id`);
INSERT INTO `live_relationship` SELECT * FROM `temp_live_relationship`;
DROP TABLE `temp_live_relationship`;
""")

/**
 * Each of the four references in latest_search has a unique index. There can be at most one search
 * entry per referenced relationship, live relationship, chat message or user, though several rows
 * may leave a column NULL.
 */
private val MIGRATION_6_7 = sqlMigration(6, """
BEGIN TRANSACTION;
CREATE TABLE IF NOT EXISTS `latest_search` (`fake_id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `relationship_id` TEXT, `type` INTEGER NOT NULL, `search_text` TEXT, `live_relationship_id` TEXT, `chat_message_id` TEXT, `user_id` TEXT, `last_time_search_interact` INTEGER, FOREIGN KEY(`relationship_id`) REFERENCES `relationship`(`id`) ON UPDATE CASCADE ON DELETE CASCADE , FOREIGN KEY(`live_relationship_id`) REFERENCES `live_relationship`(`id`) ON UPDATE CASCADE ON DELETE CASCADE , FOREIGN KEY(`chat_message_id`) REFERENCES `chat_message`(`id`) ON UPDATE CASCADE ON DELETE CASCADE , FOREIGN KEY(`user_id`) REFERENCES `user`(`id`) ON UPDATE CASCADE ON DELETE CASCADE );
CREATE UNIQUE INDEX `index_latest_search_relationship_id` ON `latest_search` (`relationship_id`);
CREATE UNIQUE INDEX `index_latest_search_chat_message_id` ON `latest_search` (`chat_message_id`);
CREATE UNIQUE INDEX `index_latest_search_live_relationship_id` ON `latest_search` (`live_relationship_id`);
CREATE UNIQUE INDEX `index_latest_search_user_id` ON `latest_search` (`user_id`);
COMMIT;
""")
/**
 * DEFERRABLE INITIALLY DEFERRED makes SQLite check these foreign keys only at COMMIT. The indexes
 * are not unique, so several badges may point at the same row.
 */
private val MIGRATION_7_8 = sqlMigration(7, """
BEGIN TRANSACTION;
CREATE TABLE IF NOT EXISTS `people_pending_badge` (`seen` INTEGER NOT NULL, `relationship_id` TEXT, `wola_id` TEXT, `chat_message_id` TEXT, `live_relationship_id` TEXT, `fake_id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, FOREIGN KEY(`relationship_id`) REFERENCES `relationship`(`id`) ON UPDATE CASCADE ON DELETE CASCADE DEFERRABLE INITIALLY DEFERRED, FOREIGN KEY(`live_relationship_id`) REFERENCES `live_relationship`(`id`) ON UPDATE CASCADE ON DELETE CASCADE DEFERRABLE INITIALLY DEFERRED, FOREIGN KEY(`chat_message_id`) REFERENCES `chat_message`(`id`) ON UPDATE CASCADE ON DELETE CASCADE DEFERRABLE INITIALLY DEFERRED, FOREIGN KEY(`wola_id`) REFERENCES `wola`(`id`) ON UPDATE CASCADE ON DELETE CASCADE DEFERRABLE INITIALLY DEFERRED);
CREATE INDEX `index_people_pending_badge_relationship_id` ON `people_pending_badge` (`relationship_id`);
CREATE INDEX `index_people_pending_badge_wola_id` ON `people_pending_badge` (`wola_id`);
CREATE INDEX `index_people_pending_badge_chat_message_id` ON `people_pending_badge` (`chat_message_id`);
CREATE INDEX `index_people_pending_badge_live_relationship_id` ON `people_pending_badge` (`live_relationship_id`);
COMMIT;
""")

/**
 * Turns chat_message.status from text into integer codes: uploaded 1, cancel_upload 2,
 * failed_upload 3, sent 4, failed_sent 5, push 6. A value matches only in all lower or all upper
 * case, so 'FAILED_SENT' becomes 5, while 'Sent' or any other value keeps the default 0. Foreign
 * keys are switched off around the rebuild because, with enforcement on, DROP TABLE deletes rows
 * first, and that delete would cascade into tables that reference chat_message.
 */
private val MIGRATION_8_9 = sqlMigration(8, """
PRAGMA foreign_keys=OFF;

DROP TABLE IF EXISTS temp_chat_message
CREATE TABLE temp_chat_message (`id` TEXT NOT NULL, `relationshipId` TEXT NOT NULL, `type` TEXT NOT NULL, `message` TEXT NOT NULL, `created` INTEGER NOT NULL, `clientCreated` INTEGER NOT NULL, `attachmentResource` TEXT NOT NULL, `attachmentDuration` INTEGER NOT NULL, `attachmentWidth` INTEGER NOT NULL, `attachmentHeight` INTEGER NOT NULL, `status` TEXT NOT NULL, `sender` TEXT NOT NULL, `unread` INTEGER NOT NULL, PRIMARY KEY(`id`));
INSERT INTO temp_chat_message SELECT * FROM chat_message;
ALTER TABLE temp_chat_message ADD COLUMN new_status INTEGER NOT NULL DEFAULT 0;
UPDATE temp_chat_message SET new_status = 1 WHERE status = 'uploaded' OR status = 'UPLOADED';
UPDATE temp_chat_message SET new_status = 2 WHERE status = 'cancel_upload' OR status = 'CANCEL_UPLOAD';
UPDATE temp_chat_message SET new_status = 3 WHERE status = 'failed_upload' OR status = 'FAILED_UPLOAD';
UPDATE temp_chat_message SET new_status = 4 WHERE status = 'sent' OR status = 'SENT';
UPDATE temp_chat_message SET new_status = 5 WHERE status = 'failed_sent' OR status = 'FAILED_SENT';
UPDATE temp_chat_message SET new_status = 6 WHERE status = 'push' OR status = 'PUSH';

BEGIN TRANSACTION;
DROP TABLE `chat_message`
CREATE TABLE `chat_message` (`id` TEXT NOT NULL, `relationshipId` TEXT NOT NULL, `type` TEXT NOT NULL, `message` TEXT NOT NULL, `created` INTEGER NOT NULL, `clientCreated` INTEGER NOT NULL, `attachmentResource` TEXT NOT NULL, `attachmentDuration` INTEGER NOT NULL, `attachmentWidth` INTEGER NOT NULL, `attachmentHeight` INTEGER NOT NULL, `status` INTEGER NOT NULL, `sender` TEXT NOT NULL, `unread` INTEGER NOT NULL, PRIMARY KEY(`id`));
CREATE UNIQUE INDEX `index_chat_message_id` ON `chat_message` (`id`);
CREATE INDEX `index_chat_message_created` ON `chat_message` (`created`);

INSERT INTO chat_message (id, relationshipId, type, message, created, clientCreated, attachmentResource, attachmentDuration, attachmentWidth, attachmentHeight, status, sender, unread) SELECT id, relationshipId, type, message, created, clientCreated, attachmentResource, attachmentDuration, attachmentWidth, attachmentHeight, new_status, sender, unread FROM temp_chat_message;
COMMIT;
DROP TABLE temp_chat_message;
PRAGMA foreign_keys=ON;
""")

/**
 * Existing relationships get NULL for the new nullable group_photo column.
 */
private val MIGRATION_9_10 = sqlMigration(9,
    "ALTER TABLE relationship ADD COLUMN group_photo TEXT;")

/**
 * Only messages whose relationshipId matches an existing relationship are copied, because the
 * recreated table adds a foreign key to relationship. Orphans are discarded here, and deleting a
 * relationship later removes its messages.
 */
private val MIGRATION_10_11 = sqlMigration(10, """
CREATE TABLE `temp_chat_message` AS SELECT * FROM `chat_message` WHERE relationshipId IN (SELECT id FROM relationship);
DROP TABLE `chat_message`;
CREATE TABLE `chat_message` (`id` TEXT NOT NULL, `relationshipId` TEXT NOT NULL, `type` TEXT NOT NULL, `message` TEXT NOT NULL, `created` INTEGER NOT NULL, `clientCreated` INTEGER NOT NULL, `attachmentResource` TEXT NOT NULL, `attachmentDuration` INTEGER NOT NULL, `attachmentWidth` INTEGER NOT NULL, `attachmentHeight` INTEGER NOT NULL, `status` INTEGER NOT NULL, `sender` TEXT NOT NULL, `unread` INTEGER NOT NULL, PRIMARY KEY(`id`), FOREIGN KEY(`relationshipId`) REFERENCES `relationship`(`id`) ON DELETE CASCADE ON UPDATE CASCADE);
CREATE UNIQUE INDEX `index_chat_message_id` ON `chat_message` (`id`);
CREATE INDEX `index_chat_message_created` ON `chat_message` (`created`);
INSERT INTO `chat_message` SELECT * FROM `temp_chat_message`;
DROP TABLE `temp_chat_message`;
""")

/**
 * Every relationship row is deleted before last_photo is added. Rows in other tables that point at
 * relationship with ON DELETE CASCADE, such as chat_message after the previous step, are removed
 * as well when foreign-key enforcement is on.
 */
private val MIGRATION_11_12 = sqlMigration(11, """
DELETE FROM `relationship`;
ALTER TABLE `relationship` ADD COLUMN `last_photo` TEXT;
""")

/**
 * Relationships that have a google_place_id get an empty label. All others keep NULL.
 */
private val MIGRATION_12_13 = sqlMigration(12, """
ALTER TABLE `relationship` ADD COLUMN `meeting_place_label` TEXT;
UPDATE `relationship` SET `meeting_place_label` = "" WHERE `google_place_id` IS NOT NULL;
""")

/**
 * relationship_admin is keyed by the pair of ids, so a user is an admin of a given relationship at
 * most once. IF NOT EXISTS on every index lets the step run when some indexes already exist. The
 * unique wola_id index fails on two relationships with the same non-null wola_id, while SQLite
 * allows repeated NULLs.
 */
private val MIGRATION_13_14 = sqlMigration(13, """
CREATE TABLE IF NOT EXISTS `relationship_admin` (`relationship_id` TEXT NOT NULL, `user_id` TEXT NOT NULL, PRIMARY KEY(`relationship_id`, `user_id`), FOREIGN KEY(`relationship_id`) REFERENCES `relationship`(`id`) ON UPDATE CASCADE ON DELETE CASCADE );

CREATE UNIQUE INDEX IF NOT EXISTS `index_relationship_wola_id` ON `relationship` (`wola_id`);
CREATE INDEX IF NOT EXISTS `index_relationship_member_msisdn` ON `relationship_member` (`msisdn`);
CREATE INDEX IF NOT EXISTS `index_user_relationship_relationship_id` ON `user_relationship` (`relationship_id`);
CREATE INDEX IF NOT EXISTS `index_wola_member_wola_id` ON `wola_member` (`wola_id`);
CREATE INDEX IF NOT EXISTS `index_chat_message_relationshipId` ON `chat_message` (`relationshipId`);
CREATE INDEX IF NOT EXISTS `index_user_chat_message_chat_message_id` ON `user_chat_message` (`chat_message_id`);
CREATE INDEX IF NOT EXISTS `index_live_relationship_owner` ON `live_relationship` (`owner`);
""")

/**
 * Existing relationships get NULL for owner.
 */
private val MIGRATION_14_15 = sqlMigration(14, """
ALTER TABLE `relationship` ADD COLUMN `owner` TEXT DEFAULT NULL;
""")

/**
 * Each safe zone belongs to one relationship and is deleted or re-keyed along with it through
 * CASCADE.
 */
private val MIGRATION_15_16 = sqlMigration(15, """
CREATE TABLE IF NOT EXISTS `safe_zone` (`id` TEXT NOT NULL, `relationship_id` TEXT NOT NULL, `name` TEXT NOT NULL, `zone_radius` INTEGER NOT NULL, `latitude` REAL NOT NULL, `longitude` REAL NOT NULL, `radius` REAL NOT NULL, `altitude` REAL NOT NULL, `location_update_at` INTEGER NOT NULL, `speed` REAL NOT NULL, PRIMARY KEY(`id`), FOREIGN KEY(`relationship_id`) REFERENCES `relationship`(`id`) ON UPDATE CASCADE ON DELETE CASCADE );
""")

/**
 * id is both the primary key and the foreign key to safe_zone, so there is at most one local state
 * row per zone, and it is removed together with the zone.
 */
private val MIGRATION_16_17 = sqlMigration(16, """
CREATE TABLE IF NOT EXISTS `safe_zone_local_state` (`id` TEXT NOT NULL, `kind_int` INTEGER NOT NULL, `kind_name` TEXT, PRIMARY KEY(`id`), FOREIGN KEY(`id`) REFERENCES `safe_zone`(`id`) ON UPDATE CASCADE ON DELETE CASCADE );
""")

/**
 * The autoincrement rowid key lets several notification rows exist for the same zone and user.
 */
private val MIGRATION_17_18 = sqlMigration(17, """
CREATE INDEX IF NOT EXISTS `index_safe_zone_relationship_id ` ON `safe_zone` (`relationship_id`);
CREATE TABLE IF NOT EXISTS `safe_zone_notifications` (`rowid` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `safe_zone_id` TEXT NOT NULL, `user_id` TEXT NOT NULL, `entry` INTEGER NOT NULL, `exit` INTEGER NOT NULL, FOREIGN KEY(`safe_zone_id`) REFERENCES `safe_zone`(`id`) ON UPDATE CASCADE ON DELETE CASCADE );
""")

/**
 * Dropping the table discards the stored notification rows. The new composite key allows one row
 * per zone and user, and inserting a second row for the same pair violates the key.
 */
private val MIGRATION_18_19 = sqlMigration(18, """
DROP TABLE IF EXISTS `safe_zone_notifications`;
CREATE TABLE IF NOT EXISTS `safe_zone_notifications` (`safe_zone_id` TEXT NOT NULL, `user_id` TEXT NOT NULL, `entry` INTEGER NOT NULL, `exit` INTEGER NOT NULL, PRIMARY KEY(`safe_zone_id`, `user_id`), FOREIGN KEY(`safe_zone_id`) REFERENCES `safe_zone`(`id`) ON UPDATE CASCADE ON DELETE CASCADE );
""")
/**
 * NOT NULL needs a default when the column is added, so existing zones get an empty owner.
 */
private val MIGRATION_19_20 = sqlMigration(19, """
ALTER TABLE `safe_zone` ADD COLUMN `owner` TEXT NOT NULL DEFAULT '';
""")

/**
 * The key is relationship_id alone, so there is one access record per relationship whatever its
 * user_id.
 */
private val MIGRATION_20_21 = sqlMigration(20, """
CREATE TABLE IF NOT EXISTS `recently_accessed_fami` (`relationship_id` TEXT NOT NULL, `user_id` TEXT NOT NULL, `access_time` INTEGER NOT NULL, PRIMARY KEY(`relationship_id`), FOREIGN KEY(`relationship_id`) REFERENCES `relationship`(`id`) ON UPDATE CASCADE ON DELETE CASCADE );
""")

/**
 * The key is (kind_int, timestamp), so two pending messages of the same kind with the same
 * timestamp collide.
 */
private val MIGRATION_21_22 = sqlMigration(21, """
CREATE TABLE IF NOT EXISTS `pending_delegation_message` (`user_id` TEXT, `kind_int` INTEGER NOT NULL, `kind_name` TEXT NOT NULL, `timestamp` INTEGER NOT NULL, PRIMARY KEY(`kind_int`, `timestamp`));
""")

/**
 * Dropping the table discards any queued messages. The recreated table swaps the nullable user_id
 * for a NOT NULL username.
 */
private val MIGRATION_22_23 = sqlMigration(22, """
DROP TABLE `pending_delegation_message`;
CREATE TABLE `pending_delegation_message` (`username` TEXT NOT NULL, `kind_int` INTEGER NOT NULL, `kind_name` TEXT NOT NULL, `timestamp` INTEGER NOT NULL, PRIMARY KEY(`kind_int`, `timestamp`));
""")

/**
 * Collects every migration object defined above, reaching version 23. Versions 2 and 3 each have
 * both a one-step migration and a reset to 5, and Room's path search over start and end versions
 * decides which of them runs.
 */
val ALL_MIGRATIONS = arrayOf(
    MIGRATION_2_3,
    MIGRATION_3_4,
    MIGRATION_1_5,
    MIGRATION_2_5,
    MIGRATION_3_5,
    MIGRATION_4_5,
    MIGRATION_5_6,
    MIGRATION_6_7,
    MIGRATION_7_8,
    MIGRATION_8_9,
    MIGRATION_9_10,
    MIGRATION_10_11,
    MIGRATION_11_12,
    MIGRATION_12_13,
    MIGRATION_13_14,
    MIGRATION_14_15,
    MIGRATION_15_16,
    MIGRATION_16_17,
    MIGRATION_17_18,
    MIGRATION_18_19,
    MIGRATION_19_20,
    MIGRATION_20_21,
    MIGRATION_21_22,
    MIGRATION_22_23,
)

/**
 * Hands the SQL text to DataMigration with startVersion and startVersion + 1, each given twice.
 * For MIGRATION_9_10 that is 9, 10, 9, 10.
 */
private fun sqlMigration(startVersion: Int, sql: String) =
    DataMigration(sql, startVersion, startVersion + 1, startVersion, startVersion + 1)

/**
 * Builds a Migration from startVersion straight to 5. Its script drops the listed indexes and
 * tables, including room_master_table and android_metadata, recreates them along with the
 * version-5 tables, and writes a fixed identity row. Foreign keys are off for the whole script, so
 * the drops do not cascade into one another.
 */
private fun fullResetMigration(startVersion: Int) =
    object : Migration(startVersion, 5) {
        override fun migrate(database: SupportSQLiteDatabase) {
            // The script is flush-left, so splitSqlCommands strips no indent. Each line becomes
            // one execSQL call, which means every statement must stay on a single line and carry
            // no semicolon inside its values.
            runSqlCommands(database, splitSqlCommands("""
PRAGMA foreign_keys=OFF;
BEGIN TRANSACTION;
DROP INDEX IF EXISTS `index_user_id`;
DROP INDEX IF EXISTS `index_user_msisdn`;
DROP INDEX IF EXISTS `index_relationship_id`;
DROP INDEX IF EXISTS `index_wola_id`;
DROP INDEX IF EXISTS `index_chat_message_id`;
DROP INDEX IF EXISTS `index_chat_message_created`;
DROP INDEX IF EXISTS `index_alert_id`;
DROP INDEX IF EXISTS `index_live_relationship_id`;
DROP TABLE IF EXISTS android_metadata;
DROP TABLE IF EXISTS room_master_table;
DROP TABLE IF EXISTS `user`;
DROP TABLE IF EXISTS `realtime`;
DROP TABLE IF EXISTS `relationship`;
DROP TABLE IF EXISTS `relationship_member`;
DROP TABLE IF EXISTS `user_relationship`;
DROP TABLE IF EXISTS `wola_member`;
DROP TABLE IF EXISTS `wola`;
DROP TABLE IF EXISTS `chat_message`;
DROP TABLE IF EXISTS `user_chat_message`;
DROP TABLE IF EXISTS `alert`;
DROP TABLE IF EXISTS `live_relationship`;
CREATE TABLE android_metadata (locale TEXT);
INSERT INTO android_metadata VALUES('es_ES');
CREATE TABLE room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT);
INSERT INTO room_master_table VALUES(42,'ec8a5308b647a0fa72153d17a38eeb2e');
CREATE TABLE `user` (`fake_id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `id` TEXT NOT NULL, `msisdn` TEXT NOT NULL, `username` TEXT NOT NULL, `simplified_username` TEXT NOT NULL, `picture` TEXT, `lastActivity` INTEGER NOT NULL, `registered_user` INTEGER NOT NULL, `my_contact` INTEGER NOT NULL);
CREATE TABLE `realtime` (`msisdn` TEXT NOT NULL, `activity` TEXT, `latitude` REAL, `longitude` REAL, `radius` REAL, `altitude` REAL, `location_update_at` INTEGER, `speed` REAL, `signal` TEXT, `batteryLevel` INTEGER, `batteryPluged` INTEGER, `presence` INTEGER, PRIMARY KEY(`msisdn`), FOREIGN KEY(`msisdn`) REFERENCES `user`(`msisdn`) ON UPDATE CASCADE ON DELETE CASCADE );
CREATE TABLE `relationship` (`id` TEXT NOT NULL, `type` TEXT NOT NULL, `name` TEXT, `wola_id` TEXT, `have_activity` INTEGER NOT NULL, `last_activity` INTEGER, `google_place_id` TEXT, `latitude` REAL, `longitude` REAL, `radius` REAL, `altitude` REAL, `location_update_at` INTEGER, `speed` REAL, PRIMARY KEY(`id`), FOREIGN KEY(`wola_id`) REFERENCES `wola`(`id`) ON UPDATE CASCADE ON DELETE CASCADE );
CREATE TABLE `relationship_member` (`relationship_id` TEXT NOT NULL, `msisdn` TEXT NOT NULL, `status` TEXT NOT NULL, PRIMARY KEY(`relationship_id`, `msisdn`), FOREIGN KEY(`relationship_id`) REFERENCES `relationship`(`id`) ON UPDATE CASCADE ON DELETE CASCADE , FOREIGN KEY(`msisdn`) REFERENCES `user`(`msisdn`) ON UPDATE CASCADE ON DELETE CASCADE );
CREATE TABLE `user_relationship` (`msisdn` TEXT NOT NULL, `relationship_id` TEXT NOT NULL, PRIMARY KEY(`msisdn`, `relationship_id`), FOREIGN KEY(`msisdn`) REFERENCES `user`(`msisdn`) ON UPDATE CASCADE ON DELETE CASCADE , FOREIGN KEY(`relationship_id`) REFERENCES `relationship`(`id`) ON UPDATE CASCADE ON DELETE CASCADE );
CREATE TABLE `wola_member` (`msisdn` TEXT NOT NULL, `wola_id` TEXT NOT NULL, `status` TEXT NOT NULL, PRIMARY KEY(`msisdn`, `wola_id`), FOREIGN KEY(`msisdn`) REFERENCES `user`(`msisdn`) ON UPDATE CASCADE ON DELETE CASCADE , FOREIGN KEY(`wola_id`) REFERENCES `wola`(`id`) ON UPDATE CASCADE ON DELETE CASCADE );
CREATE TABLE `wola` (`id` TEXT NOT NULL, `is_active` INTEGER NOT NULL, `group_name` TEXT, `created` INTEGER, `modified` INTEGER, `duration` INTEGER, `started` INTEGER, `expired` INTEGER, `my_status` TEXT NOT NULL, `group_image` TEXT, `notifications` INTEGER NOT NULL, `ptr_id` TEXT, `ptr_duration` INTEGER, `ptr_owner_id` TEXT, `ptr_expired` INTEGER, `ptr_created` INTEGER, PRIMARY KEY(`id`));
CREATE TABLE `chat_message` (`id` TEXT NOT NULL, `relationshipId` TEXT NOT NULL, `type` TEXT NOT NULL, `message` TEXT NOT NULL, `created` INTEGER NOT NULL, `clientCreated` INTEGER NOT NULL, `attachmentResource` TEXT NOT NULL, `attachmentDuration` INTEGER NOT NULL, `attachmentWidth` INTEGER NOT NULL, `attachmentHeight` INTEGER NOT NULL, `status` TEXT NOT NULL, `sender` TEXT NOT NULL, `unread` INTEGER NOT NULL, PRIMARY KEY(`id`));
CREATE TABLE `user_chat_message` (`msisdn` TEXT NOT NULL, `chat_message_id` TEXT NOT NULL, PRIMARY KEY(`msisdn`, `chat_message_id`), FOREIGN KEY(`msisdn`) REFERENCES `user`(`msisdn`) ON UPDATE CASCADE ON DELETE CASCADE , FOREIGN KEY(`chat_message_id`) REFERENCES `chat_message`(`id`) ON UPDATE CASCADE ON DELETE CASCADE );
CREATE TABLE `alert` (`id` TEXT NOT NULL, `timestamp` INTEGER NOT NULL, `unread` INTEGER NOT NULL, `not_seen` INTEGER NOT NULL, `image` TEXT, `message` TEXT NOT NULL, `action` TEXT NOT NULL, `action_route` TEXT, `endDate` INTEGER, PRIMARY KEY(`id`));
CREATE TABLE `live_relationship` (`id` TEXT NOT NULL, `owner` TEXT NOT NULL, `status` TEXT NOT NULL, `started` INTEGER NOT NULL, `expired` INTEGER NOT NULL, `stopped` INTEGER, `token` TEXT NOT NULL, PRIMARY KEY(`id`), FOREIGN KEY(`owner`) REFERENCES `user`(`id`) ON UPDATE NO ACTION ON DELETE NO ACTION );
CREATE UNIQUE INDEX `index_user_id` ON `user` (`id`);
CREATE UNIQUE INDEX `index_user_msisdn` ON `user` (`msisdn`);
CREATE UNIQUE INDEX `index_relationship_id` ON `relationship` (`id`);
CREATE UNIQUE INDEX `index_wola_id` ON `wola` (`id`);
CREATE UNIQUE INDEX `index_chat_message_id` ON `chat_message` (`id`);
CREATE UNIQUE INDEX `index_chat_message_created` ON `chat_message` (`created`);
CREATE UNIQUE INDEX `index_alert_id` ON `alert` (`id`);
CREATE UNIQUE INDEX `index_live_relationship_id` ON `live_relationship` (`id`);
COMMIT;
PRAGMA foreign_keys=ON;
"""))
        }
    }

/**
 * Statements run in list order, and the first one that throws stops the rest. Script-level BEGIN
 * and COMMIT lines therefore only take effect as separate calls in that same order.
 */
internal fun Migration.runSqlCommands(database: SupportSQLiteDatabase, sqlCommands: List<String>) {
    sqlCommands.forEach { database.execSQL(it) }
}

/**
 * Splits a block of SQL commands into a list of single line statements, one per non-empty line
 * of the block after its common indent and blank first and last lines have been removed.
 *
 * `;` at the end of the string are not needed. So far, including them doesn't break anything,
 * but they will be removed anyway.
 *
 * Note: the query must not contain any semicolons anywhere; when it's used, all semicolons are
 * removed from the query.
 */
internal fun splitSqlCommands(block: String): List<String> {
    // With triple-quoted input, the first and last entries are usually the blank lines next to the
    // quotes.
    val lines = block.lines()

    // Calculate the smallest indent among the non-blank lines
    val padding = lines.filter { it.isNotBlank() }.map {
        // The index of the first non-whitespace character is the line's indent: for example, 4 for
        // "    DROP TABLE x". The minimum over all non-blank lines is the shared padding, or 0
        // when no line has content.
        it.indexOfFirst { !it.isWhitespace() }
            .takeUnless { it == -1 }
            ?: it.length
    }.minOrNull() ?: 0

    // Traced example: the block "\n    A;\n\n    B;\n" gives lines "", "    A;", "", "    B;", ""
    // and a padding of 4. The outer blank lines are dropped, the indent is removed, and the inner
    // empty line survives until the semicolons are stripped. Splitting and removing empty entries
    // then returns A and B.
    return lines
        // filter out the first and last lines if they don't have content in them (if we are
        // using tri-quotes, those are control lines and not actually part of the sql command)
        // but allow any other line to be empty for readability
        .filterIndexed { index, s ->
            (index != 0 && index != lines.lastIndex) || s.isNotBlank()
        }
        .map { it.drop(padding) }
        .joinToString("\n")
        // remove any and all semi colons
        .replace(";", "")
        .split('\n')
        .filter { it.isNotEmpty() }
}
