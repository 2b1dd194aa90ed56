package app.presenter

import androidx.lifecycle.LiveData
import app.analytics.DependencyContainer
import app.billing.PremiumManager
import app.delegation.user.DelegatedUserStore
import app.navigation.view.BooleanCallbackView
import app.usecase.GetLocalRegisteredUsersUseCase
import app.usecase.UseCase
import app.util.callDefault
import com.prinora.domain.entity.MultiPremiumState
import com.prinora.domain.entity.User
import injection.ServiceLocator

/** The premium state that the subscription screens watch, kept by the premium manager. */
fun ServiceLocator.premiumData(): PremiumManager = getSession()

fun ServiceLocator.subscriptions(): PremiumManager = getSession()

val PremiumManager.multiPremiumStateLiveData: LiveData<MultiPremiumState> get() = premiumState

val PremiumManager.session: LiveData<MultiPremiumState> get() = premiumState

/** The plan in force: the user's own or a delegated one, whichever is higher. */
fun PremiumManager.tier() = getPremiumKind()

fun <T> BasePresenter2<*, *>.observe2(liveData: LiveData<T>, block: (T) -> Unit) = observe(liveData, block)

/** The container's use case wiring (executor and tracker), as the add-people presenter calls it. */
fun <U : UseCase<*, *>> DependencyContainer.Q(useCase: U): U = wireModel(useCase)

fun <U : UseCase<*, *>> DependencyContainer.P(useCase: U): U = wireModel(useCase)

val DependencyContainer.syncQueue: DelegatedUserStore get() = premiumStateProvider

/** Loads the registered users in the background; [onUsers] gets them on the main thread. */
@Suppress("UNCHECKED_CAST")
fun GetLocalRegisteredUsersUseCase.e(requestValues: UseCase.RequestValues?, onUsers: (List<User>) -> Unit) =
    invoke(requestValues) { users: Any -> onUsers(users as List<User>) }

/** Brings the bottom bar back, with no callback. */
fun BooleanCallbackView.setOnToggle() = callDefault()
