/*
 * Boolean callback that discards its value, for results the caller does not need.
 */
package app.presenter

object IgnoreBooleanFunction : (Boolean) -> Unit {
    override fun invoke(value: Boolean) {

    }

}
