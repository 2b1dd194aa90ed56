/*
 * Sets the contract for storing delegated user ids: add one, clear all, or replace the list, plus
 * reading a delegate name and premium kind.
 */
package app.delegation.user

import com.prinora.domain.entity.DelegatedUserId
import com.prinora.domain.entity.PremiumState

interface DelegatedUserStore {

    fun getDelegateName(): String?
    fun getPremiumKind(): PremiumState.Kind

    fun addDelegate(delegatedUserId: DelegatedUserId)

    fun clearDelegates()

    fun setDelegates(createClientDelegationsList: List<DelegatedUserId>)

}
