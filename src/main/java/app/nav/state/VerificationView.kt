package app.nav.state

/**
 * What VerificationView's presenter asks of its screen.
 */
interface VerificationView : BaseView {
    fun getVerificationCode(): String
    fun setVerificationCode(verificationCode: String)
    fun showContactPrompt(phoneNumber: String)
}
