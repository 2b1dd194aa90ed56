/*
 * Drives the splash screen. start reads an optional verification code from the view arguments,
 * records crash metadata, then fires the app-update check and the splash counter increase.
 * loadCountries looks up countries for the SIM's country; on success it passes them to
 * SplashUserCallback through the local user lookup, and on failure it shows an error dialog.
 * Leaving the splash goes through waitForSemaphoreThen, which runs the block at once when no
 * semaphore is set, or otherwise after a permit is acquired.
 */
package app.presenter

import android.content.Context
import android.telephony.TelephonyManager
import app.analytics.DependencyContainer
import app.core.ThreadExecutors
import app.externalevents.AppVersionHelper
import app.externalevents.PermissionHelper
import app.navigation.view.PhoneView
import app.nav.state.SplashViewContract
import app.usecase.CheckAppUpdateUseCase
import app.usecase.CheckIfIsLoggedUseCase
import app.usecase.CreateAlertForUnreadMessagesUseCase
import app.usecase.GetCountriesUseCase
import app.usecase.GetMyLocalUserUseCase
import app.usecase.GetServerAppVersionUseCase
import app.usecase.IncreaseSplashCounterUseCase
import app.usecase.LogoutUseCase
import app.usecase.ShowOrRemoveMyLiveNotificationUseCase
import app.usecase.SyncAgendaContactsUseCase
import app.usecase.UseCase
import app.image.loader.ResultCallback
import com.prinora.domain.entity.PhonePrefixCountries
import com.prinora.domain.exceptions.WithoutConnectivityException
import com.prinora.domain.exceptions.WolaException
import com.prinora.fami.R
import java.util.concurrent.Semaphore
import app.util.addCrashMetadata
import app.util.lastTimestamp
import app.util.postDelayedOnMain

class SplashPresenter(view: SplashViewContract, navigator: PhoneView,
                      val checkIfIsLoggedUseCase: CheckIfIsLoggedUseCase,
                      private val getCountriesUseCase: GetCountriesUseCase,
                      private val telephonyManager: TelephonyManager,
                      val syncAgendaContactsUseCase: SyncAgendaContactsUseCase,
                      val createAlertForUnreadMessagesUseCase: CreateAlertForUnreadMessagesUseCase,
                      val permissionHelper: PermissionHelper,
                      private val getServerAppVersionUseCase: GetServerAppVersionUseCase,
                      val appVersionHelper: AppVersionHelper,
                      private val getMyLocalUserUseCase: GetMyLocalUserUseCase,
                      private val checkAppUpdateUseCase: CheckAppUpdateUseCase,
                      private val logoutUseCase: LogoutUseCase,
                      val showOrRemoveMyLiveNotificationUseCase: ShowOrRemoveMyLiveNotificationUseCase,
                      private val increaseSplashCounterUseCase: IncreaseSplashCounterUseCase,
                      private val appExecutor: ThreadExecutors) :
    BasePresenter<SplashViewContract, PhoneView>(view, navigator) {

    /**
     * Optional gate for leaving the splash; null means waitForSemaphoreThen does not wait.
     */
    var semaphore: Semaphore? = null
    /**
     * Set from the verification_code view argument in start; stays null when there are no
     * arguments or no such key.
     */
    var verificationCode: String? = null

    init {
        bindUseCase(checkIfIsLoggedUseCase)
        bindUseCase(getCountriesUseCase)
        bindUseCase(syncAgendaContactsUseCase)
        bindUseCase(getMyLocalUserUseCase)
        bindUseCase(createAlertForUnreadMessagesUseCase)
        bindUseCase(checkAppUpdateUseCase)

        bindUseCase(logoutUseCase)
        bindUseCase(getServerAppVersionUseCase)
        bindUseCase(showOrRemoveMyLiveNotificationUseCase)
        bindUseCase(increaseSplashCounterUseCase)
    }

    override fun start() {
        // Referencing the DependencyContainer object forces its initialization before the rest of
        // start runs.
        DependencyContainer
        lastTimestamp = 0L
        val args = getViewArguments2()
        if (args != null) {
            verificationCode = args.getString("verification_code", null)
        }
        addCrashMetadata(logger, getAppContext())
        // The view is asked for an update only when the use case calls back this lambda.
        checkAppUpdateUseCase {
            view.requestUpdate()
        }
        increaseSplashCounterUseCase {
            logger.info("SplashPresenter", "Increased splash counter")
        }
    }

    fun loadCountries() {
        // The SIM's ISO country code goes into the request straight from TelephonyManager.
        getCountriesUseCase.executeUseCase(GetCountriesUseCase.RequestValues(telephonyManager.simCountryIso),
            object : ResultCallback<PhonePrefixCountries> {
                override fun onSuccess(result: PhonePrefixCountries) {
                    // The loaded countries travel with the presenter into the user lookup.
                    getMyLocalUserUseCase.getUserAsync(SplashUserCallback(this@SplashPresenter, result))
                }

                override fun onError(error: Throwable) {
                    logger.info("SplashPresenter", "Failed to get countries $error")
                    val context: Context = getAppContext()
                    var errorTxt: String
                    // A WolaException shows its error code's ordinal plus the message, or plus the
                    // code's name when the message is null.
                    if (error is WolaException) {
                        if (error.message != null) {
                            errorTxt = context.getString(R.string.error_code_format, error.errorCode.ordinal, error.message)
                        } else {
                            errorTxt = context.getString(R.string.error_code_format, error.errorCode.ordinal, error.errorCode.name)
                        }
                    } else if (error is WithoutConnectivityException) {
                        // A missing connection gets the plain no_internet text instead of a code.
                        errorTxt = context.getString(R.string.no_internet)
                    } else {
                        // Any other error uses its localized message, or toString when that is
                        // null.
                        errorTxt = error.localizedMessage ?: error.toString()
                    }
                    // Every branch's text is wrapped in error_generic_format before the dialog
                    // shows it.
                    val detail = context.getString(R.string.error_generic_format, errorTxt)
                    view.showErrorDialog(detail)
                }
            })
    }

    fun checkServerAppVersion(presenter: SplashPresenter) {
        // Uses the passed presenter's use case, not this one's, with an empty request; the result
        // goes to SplashVersionCallback.
        presenter.getServerAppVersionUseCase.executeUseCase(object : UseCase.RequestValues {}, SplashVersionCallback(presenter))
    }

    fun waitForSemaphoreThen(block: () -> Unit) {
        val localSemaphore = semaphore
        // With no semaphore the block runs right away on the calling thread.
        if (localSemaphore == null) {
            block.invoke()
        } else {
            // Releases the semaphore after 3 seconds so the splash never waits forever
            postDelayedOnMain(3000L) {
                localSemaphore.release()
            }
            // Waiting happens on a background thread so the caller is not blocked;
            // acquireUninterruptibly returns once any permit is available, from an earlier release
            // or from the 3-second timer.
            appExecutor.postToBackground {
                logger.debug("SplashPresenter", "Waiting for semaphore ")
                localSemaphore.acquireUninterruptibly()
                logger.debug("SplashPresenter", "\u2026semaphore open, navigating out from splash")
                // The block is handed back through appExecutor.post instead of running on the
                // background thread.
                appExecutor.post(block)
            }
        }
    }
}
