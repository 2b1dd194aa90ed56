/*
 * Supplies a LimitChecker on each call by asking DependencyContainer.createSyncManager for one.
 */
package app.navigation

import app.analytics.DependencyContainer
import app.core2.LimitChecker

object DefaultTrackerProvider : () -> LimitChecker {
    override fun invoke(): LimitChecker {
        return DependencyContainer.createSyncManager()
    }
}
