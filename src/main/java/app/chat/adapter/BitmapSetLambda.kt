package app.chat.adapter

import android.graphics.Bitmap

/**
 * Hands [bitmap] to the consumer of [owner] when invoked.
 *
 * @property [owner] instance of [AvatarBitmapAction] that contains this lambda.
 * @property [bitmap] the bitmap passed to the consumer.
 */
class BitmapSetLambda(private val owner: AvatarBitmapAction, private val bitmap: Bitmap) : () -> Unit {
  override fun invoke() {
    // Delivers the bitmap given at construction, on every invocation.
    owner.callback.onBitmapReady(bitmap)
  }
}
