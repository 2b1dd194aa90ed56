package app.ui.screens

import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.SeekBar
import androidx.fragment.app.FragmentActivity
import androidx.recyclerview.widget.RecyclerView
import app.externalevents.WalkthroughInjector
import app.analytics.DependencyContainer
import app.graphql.GraphQlRequest
import app.graphql.MediaFormat
import app.graphql.TestSession
import app.image.loader.ResultCallback
import app.stub.server.StubServer
import app.usecase.LoginUseCase
import app.usecase.UpdateMyLocalUserUseCase
import app.image.loader.ValueCallback
import com.prinora.fami.AppLauncher
import com.prinora.fami.R
import com.prinora.data.network.query.CheckVerificationCodeMutation
import com.prinora.data.network.query.SendVerificationCodeMutation
import com.prinora.data.network.query.SignupMutation
import com.prinora.data.network.query.entity.Phone
import com.prinora.domain.entity.Country
import com.prinora.domain.entity.MyUser
import java.time.Duration
import org.robolectric.Shadows.shadowOf

/** An account made on [server], then logged in through the app's own LoginUseCase, as the password screen does. */
fun signIn(server: StubServer, number: String = "600000001", password: String = "secret1"): MyUser {
    val session = TestSession()
    val phone = Phone(number, "ES")
    session.send(server.baseUrl, SendVerificationCodeMutation(SendVerificationCodeMutation.Variables(phone)))
    session.send(server.baseUrl, CheckVerificationCodeMutation(CheckVerificationCodeMutation.Variables(phone, server.verificationCode("ES", number)!!)))
    val avatar = GraphQlRequest.MultipartData("avatar", MediaFormat.PNG, byteArrayOf(1, 2, 3))
    session.send(server.baseUrl, SignupMutation(SignupMutation.Variables(phone, password, "Ana", "ana@example.org"), listOf(avatar)), true)
    AppLauncher.SERVER_SETTINGS.forEach { System.setProperty(it, server.baseUrl) } // the session's send clears graphql.url
    return logIn(number, password)
}

/** An existing account logged in through the app's own LoginUseCase, as the phone and password screens do. */
fun logIn(number: String, password: String = "secret1"): MyUser {
    var result: Any? = null
    val typed = MyUser(phone = number, country = Country("ES", "34", "Spain"), temporalPassword = password)
    with(DependencyContainer) {
        // the phone and password screens keep what the user typed, then log in with it
        updateMyLocalUserUseCase().execute(UpdateMyLocalUserUseCase.RequestValues(typed), ValueCallback { })
        LoginUseCase(localStore(), userRepository(), sessionStore(), sessionUseCase()).also(::registerUseCase).execute(
            LoginUseCase.RequestValues(typed),
            object : ResultCallback<Any> {
                override fun onSuccess(response: Any) { result = response }
                override fun onError(exception: Throwable) { result = exception }
            })
    }
    waitFor { result != null }
    val user = result as? MyUser ?: throw AssertionError("login: $result")
    // then the password screen stores the logged-in user (PasswordPresenter.updateLocalUser)
    DependencyContainer.updateMyLocalUserUseCase().execute(UpdateMyLocalUserUseCase.RequestValues(user), ValueCallback { })
    return user
}

/** Runs the main looper until [done], while the app's network threads answer (30 s at most, for a busy machine). */
fun waitFor(done: () -> Boolean) {
    val end = System.currentTimeMillis() + 30_000
    while (System.currentTimeMillis() < end) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100))
        if (done()) return
        Thread.sleep(50)
    }
    throw AssertionError("timed out")
}

/** [view] and every view under it. */
fun views(view: View): List<View> =
    listOf(view) + if (view is ViewGroup) (0 until view.childCount).flatMap { views(view.getChildAt(it)) } else emptyList()

/** A user who has seen the walkthrough, which holds back presses while it shows. */
fun seenWalkthrough() =
    listOf("first_step", "second_step", "third_step", "live_step").forEach { WalkthroughInjector.shared.preferences.setFlag(it, true) }

/**
 * On the zone screen open in [home], sets [progress] of the radius bar's 1000 steps on the zone editor and continues;
 * answers the zone screen's list, laid out.
 */
fun setZoneRadius(home: FragmentActivity, progress: Int): () -> RecyclerView {
    val details = { home.findViewById<RecyclerView>(R.id.rvGeofenceDetails).apply { measure(0, 0); layout(0, 0, 1080, 4000) } }
    waitFor { views(details()).any { it.id == R.id.ivEdit && it.visibility == View.VISIBLE } }
    views(details()).first { it.id == R.id.ivEdit }.performClick()
    waitFor { home.supportFragmentManager.fragments.any { it is GeofenceEditorView && it.isResumed } }
    val editor = home.supportFragmentManager.fragments.first { it is GeofenceEditorView }.requireView()
    editor.findViewById<SeekBar>(R.id.sbRadius).progress = progress
    editor.findViewById<View>(R.id.btnContinue).performClick()
    return details
}
