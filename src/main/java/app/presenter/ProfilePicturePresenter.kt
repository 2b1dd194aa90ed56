/*
 * Runs the profile picture step of sign-up: it hooks an avatar picker and a permission listener
 * into the navigator, sets the terms text with a bold clickable link, and shows the next button
 * only while the privacy policy box is checked. submit registers the account with avatarData, then
 * loads the remote relationships before opening home. Choices made in the picker reach the
 * presenter through activeQueue.
 */
package app.presenter

import android.Manifest
import android.net.Uri
import android.text.SpannableString
import android.text.Spanned
import app.chat.adapter.DebouncedClickListener
import app.chat.adapter.TypefaceSpan
import app.core.Tracker
import app.externalevents.AvatarPicker
import app.externalevents.ProfileAvatarHelper
import app.image.loader.ResultCallback
import app.nav.state.ProfileView
import app.navigation.view.CountryView
import app.navigation.view.PermissionListener
import app.usecase.GetAllRemoteRelationshipsUseCase
import app.usecase.GetMyLocalUserUseCase
import app.usecase.RegisterUseCase
import app.usecase.emptyRequestValues
import com.prinora.fami.R

class ProfilePicturePresenter(
    view: ProfileView, navigator: CountryView,
    profileAvatarHelper: ProfileAvatarHelper, private val registerUseCase: RegisterUseCase,
    val localUserUseCase: GetMyLocalUserUseCase,
    private val getAllRemoteRelationshipsUseCase: GetAllRemoteRelationshipsUseCase
) : BasePresenter<ProfileView, CountryView>(view, navigator),
    CountryView.PickerCallback,
    PermissionListener {
    val profileAvatarHelper: ProfileAvatarHelper
    private val avatarPicker: AvatarPicker
    var avatarUri: Uri? = null
    var avatarData: ByteArray? = null
    @JvmField var source: Tracker.LogLevel.EventSourceType = Tracker.LogLevel.EventSourceType.FROM_CAMERA
    /**
     * avatarData is passed as it is, so it may still be null here. The temp avatar is deleted only
     * on success; after an error it stays in place. Home opens once the new account's relationships
     * are fetched, as after a login, whether or not they load.
     */
    override fun submit() {
        view.showLoading()
        registerUseCase.executeUseCase(RegisterUseCase.RequestValues(avatarData),
            object : ResultCallback<Unit> {
                override fun onError(exception: Throwable) {
                    view.hideLoading()
                    view.showError(exception)
                }

                override fun onSuccess(response: Unit) {
                    profileAvatarHelper.deleteTempAvatar()
                    getAllRemoteRelationshipsUseCase.executeUseCase(emptyRequestValues, object : ResultCallback<Any?> {
                        override fun onSuccess(result: Any?) = openHome()

                        override fun onError(exception: Throwable) = openHome()
                    })
                }
            })
    }

    /**
     * Hides the loading indicator that submit showed, then leaves for the home screen.
     */
    private fun openHome() {
        view.hideLoading()
        navigator.openHome()
    }

    /**
     * Camera and storage denials each show their own message; any other permission is logged and
     * stops the loop.
     */
    override fun onPermissionsDenied(permissions: List<String>, always: Boolean) {
        for (permission in permissions) {
            when (permission) {
                Manifest.permission.CAMERA -> view.showPermissionDenied(getString3(R.string.ppp_permission_fail_camera_default))
                Manifest.permission.READ_EXTERNAL_STORAGE -> view.showPermissionDenied(
                    getString3(
                        R.string.ppp_permission_fail_gallery_default
                    )
                )
                else -> {
                    logger.log(
                        Tracker.LogLevel.D,
                        "Unexpected failed permission '$permission'",
                        "ProfilePicturePresenter"
                    )
                    // This break ends the for loop. For example, [CAMERA, X,
                    // READ_EXTERNAL_STORAGE] shows the camera message, logs X, and never shows the
                    // storage message.
                    break
                }
            }
        }
    }

    override fun validate() {
        // The next button is visible only while the privacy policy box is checked.
        navigator.setNextButtonVisible(navigator.isPrivacyPolicyChecked())
    }

    override fun start() {
        navigator.addProfileImageListener(avatarPicker)
        navigator.setNeverAskAgainListener(this)
        val appContext = getAppContext()
        val termsLinkString = getString3(R.string.login_terms_and_conditions_link_default)
        val resources = appContext.resources
        val langId = R.string.login_terms_and_conditions_format
        val format: String = resources.getString(langId)
        // Finds the placeholder in the raw format, trying "%s" first and then "%1$s". For "Accept
        // %s" with the link "terms", startIndex is 7 and endIndex is 12, which matches "terms" in
        // "Accept terms" because the text before the placeholder is copied unchanged.
        var startIndex = format.indexOf("%s", 0, false)
        if (startIndex < 0) {
            startIndex = format.indexOf("%1\$s", 0, false)
        }
        val endIndex = startIndex + termsLinkString.length
        val builder = SpannableString(resources.getString(langId, termsLinkString))
        val listener: DebouncedClickListener = DebouncedClickListener { navigator.showTerms() }
        // A regular font covers the whole string first, and the bold span over the link range is
        // added on top of it.
        builder.setSpan(
            TypefaceSpan.fromFontId(R.font.sf_regular),
            0,
            builder.length,
            Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
        )
        builder.setSpan(
            TypefaceSpan.fromFontId(R.font.sf_bold),
            startIndex,
            endIndex,
            Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
        )
        // The click span covers the same range as the bold span, so only the link text opens the
        // terms.
        builder.setSpan(
            listener,
            startIndex,
            endIndex,
            Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
        )
        navigator.setPrivacyPolicyText(builder)
        // Sets the next button's starting visibility from the checkbox; validate updates it later.
        navigator.setNextButtonVisible(navigator.isPrivacyPolicyChecked())
    }

    /**
     * The picker reads the avatar size from the view on demand, and each source it reports is
     * queued on activeQueue as an UpdateSelectedStateAction.
     */
    init {
        this.profileAvatarHelper = profileAvatarHelper
        avatarPicker = AvatarPicker(view,
            profileAvatarHelper,
            { view.getAvatarSize() },
            { chosenSource -> activeQueue.queueWhenAlive(UpdateSelectedStateAction(this, chosenSource)) })
    }
}
