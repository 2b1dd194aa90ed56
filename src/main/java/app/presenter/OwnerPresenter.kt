/*
 * Shows an owner's picture from the view arguments "owner" and "image_url". If either is absent,
 * it shows a generic error and notifies the navigator.
 */
package app.presenter

import app.navigation.view.MeetingMapView
import app.nav.state.BigPictureView
import com.prinora.domain.entity.User
import com.prinora.fami.R

class OwnerPresenter(view: BigPictureView, navigator: MeetingMapView) :
  BasePresenter<BigPictureView, MeetingMapView>(view, navigator) {
	
	var owner: User? = null
	var imageUrl: String? = null
	
	override fun start() {
		val args = getViewArguments2()!!
		owner = args.getSerializable("owner") as User
		imageUrl = args.getString("image_url")
		if (owner != null && imageUrl != null) {
			view.showImage(imageUrl!!)
		} else {
			view.showMessageRes(R.string.error_generic_default)
			dismissWithError()
		}
	}
	
	/**
	 * Leaves the screen through the provider's default notify on the navigator.
	 */
	fun dismissWithError() {
		PresenterProvider.notifyDefault(navigator)
	}
}
