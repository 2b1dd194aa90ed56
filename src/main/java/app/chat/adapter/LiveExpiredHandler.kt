/*
 * Handles an expired own-live event by clearing the bar's live icon state and resetting its live
 * animation.
 */
package app.chat.adapter

import app.usecase.NullableBlockInvoker
import com.prinora.maps.DidExpireMyLive
import com.prinora.maps.component.BottomNavBar

class LiveExpiredHandler(private val bar: BottomNavBar) : (DidExpireMyLive) -> Unit {
    override fun invoke(event: DidExpireMyLive) {
        bar.liveIconUseCase.execute(null, NullableBlockInvoker(null))
        bar.resetLiveAnimation()
    }
}
