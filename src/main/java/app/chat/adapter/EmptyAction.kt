/*
 * A shared no-op for callers that require a Function0 callback.
 */
package app.chat.adapter

object EmptyAction : Function0<Unit> {

	override fun invoke() {}
}
