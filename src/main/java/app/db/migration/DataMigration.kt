/*
 * Room migration that hands assetPath to splitSqlCommands and runs the result via runSqlCommands;
 * start and end versions default to preVersion and currVersion.
 */
package app.db.migration

import androidx.room.migration.Migration
import androidx.sqlite.db.SupportSQLiteDatabase

class DataMigration(
    private val assetPath: String,
    preVersion: Int, currVersion: Int,
    startVersion: Int = preVersion,
    endVersion: Int = currVersion
) : Migration(startVersion, endVersion) {

    override fun migrate(database: SupportSQLiteDatabase) {
        runSqlCommands(database, splitSqlCommands(assetPath))
    }
}
