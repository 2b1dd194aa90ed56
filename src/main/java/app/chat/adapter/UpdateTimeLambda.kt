package app.chat.adapter

import app.util.startWakeUpService
import kotlin.jvm.internal.Lambda

/**
 * [UpdateTimeLambda] when executed stores the received time in the preferences and then starts
 * the wake-up service.
 */
class UpdateTimeLambda(private val holder: SessionHolder) : Lambda<Unit>(1), Function1<Long, Unit> {
  /**
   * The timestamp is persisted before the wake-up service is started.
   */
  override fun invoke(time: Long) {
    holder.sharedPreferencesHelper.lastWakeUp = time
    startWakeUpService()
  }
}
