/*
 * Declares role and permission queries on a Wola: admin, member, owner, edit and delete.
 */
package app.core2

import com.prinora.domain.entity.Wola

interface WolaPermissions {
    fun isFamiAdmin(wola: Wola): Boolean
    fun getRoleName(wola: Wola): String
    fun isMember(wola: Wola): Boolean
    fun isOwner(wola: Wola): Boolean
    fun canEdit(wola: Wola): Boolean
    fun canDelete(wola: Wola?): Boolean
}
