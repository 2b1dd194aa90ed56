/*
 * Pairs a string array named where with ContentValues of changes.
 */
package app.db.migration

import android.content.ContentValues

data class UserColumnMigration(
    val where: Array<String>,
    val changes: ContentValues
)
