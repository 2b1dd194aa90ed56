/*
 * Only avatar updates matter: the new state goes to the marker renderer, a device icon refresh is
 * queued, and the next update is scheduled.
 */
package app.chat.adapter

class AvatarLoadListener(private val mapHandler: MapMarkerHandler) : AvatarRenderer.AvatarCallback {

	override fun onAvatarReady(preImage: AvatarRenderer.AvatarState) {}

	override fun onAvatarUpdated(avatar: AvatarRenderer.AvatarState) {
		mapHandler.markerRenderer.avatarState = avatar
		mapHandler.executor.postToBackground(RefreshDeviceIcon(mapHandler))
		MapMarkerHandler.scheduleNextUpdate(mapHandler)
	}
}
