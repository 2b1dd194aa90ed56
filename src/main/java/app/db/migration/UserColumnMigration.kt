package app.db.migration

import android.content.ContentValues

/**
 * The generated equals and hashCode compare where by array reference, not contents.
 */
data class UserColumnMigration(
    private val where: Array<String>,
    private val changes: ContentValues
)
