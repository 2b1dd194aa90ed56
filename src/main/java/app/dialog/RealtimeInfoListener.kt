/*
 * Copies each update's device status onto the dialog's user and posts updateDeviceStatus to the
 * main looper, since that method changes views.
 */
package app.dialog

import android.os.Handler
import android.os.Looper
import com.prinora.domain.entity.RealtimeInfo
import app.usecase.ListenRealtimeUserInfoUseCase

/** Observa realtime y redibuja el diálogo. */
internal class RealtimeInfoListener(private val dialog: MarkerDetailsDialog) :
    ListenRealtimeUserInfoUseCase.RealtimeInfoListener {

    override fun onUpdate(realtimeInfo: RealtimeInfo) {
        // With no realtimeInfo on the user nothing is stored, and the redraw returns early.
        dialog.user.realtimeInfo?.deviceStatus = realtimeInfo.deviceStatus
        Handler(Looper.getMainLooper()).post { dialog.updateDeviceStatus() }
    }
}
