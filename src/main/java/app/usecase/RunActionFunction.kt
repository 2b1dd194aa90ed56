package app.usecase

import app.image.loader.ValueCallback

/** Runs [action] once the use case answers; the answer itself is not used. */
class RunActionFunction(private val action: () -> Unit) : ValueCallback<Any?> {
    override fun onResult(result: Any?) = action()
}
