package app.externalevents

import app.image.loader.ResultCallback

/** Delivers a decoded avatar on the main thread: 0 and 1 carry the result, 2 the exception. */
class AvatarDecodeLambda(
    private val kind: Int,
    private val callback: ResultCallback<ProfileAvatarHelper.AvatarResult?>,
    private val value: Any?
) : () -> Unit {
    override fun invoke() {
        if (kind == 2) callback.onError(value as Throwable) else callback.onSuccess(value as ProfileAvatarHelper.AvatarResult?)
    }
}
