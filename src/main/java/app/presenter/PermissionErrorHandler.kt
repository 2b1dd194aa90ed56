/*
 * Calls reset on the map presenter's permission helper each time a repeated Firebase permission
 * error event arrives.
 */
package app.presenter

import com.prinora.domain.DidRepeatFirebasePermissionErrorsEvent

class PermissionErrorHandler(private val presenter: MapPresenter): (DidRepeatFirebasePermissionErrorsEvent) -> Unit {

    override fun invoke(event: DidRepeatFirebasePermissionErrorsEvent) {
        presenter.permissionHelper.reset()
    }

}
