/*
 * Reports whether an update was detected, using appController.cacheSize as the current version and
 * the stored appVersion as the last one seen. When the current value is higher, it stores it and
 * reports true only if the old value was below 18 and a userId is set. Otherwise it reports false
 * and stores nothing.
 */
package app.usecase

import app.image.loader.ValueCallback
import service.AppDataService
import app.core2.UserState

/**
 * This class checks if exists new one of our defined rules
 * - Our app is updated
 */
class CheckAppUpdateUseCase(
    val appController: AppDataService,
    val sharedPreferencesHelper: UserState
) : SafeZoneUseCase<UseCase.RequestValues, Boolean>() {
    override val name: String = "CheckAppUpdateUseCase"

    override fun execute(
        intent: RequestValues,
        callback: ValueCallback<Boolean>
    ) {
        val cacheSize = appController.cacheSize
        val unreadCount = sharedPreferencesHelper.appVersion
        // Example: stored 17 and cacheSize 20 stores 20 and reports true when userId is set.
        // Stored 20 and cacheSize 20 reports false.
        if (cacheSize > unreadCount) {
            sharedPreferencesHelper.appVersion = cacheSize
            val oldVersionCode = unreadCount
            callback.onResult(oldVersionCode < 18 && sharedPreferencesHelper.userId != null)
        } else {
            callback.onResult(false)
        }
    }
}
