/*
 * Thunk whose invocation calls proceed on the fragment it holds.
 */
package app.presenter

import app.core.Thunk

internal class DelegatingAction(private val owner: SubscriptionManagementFragment) : Thunk
{
    override fun invoke()
    {
        owner.proceed()
    }
}
