package app.core

/** A piece of work handed to a Dispatcher or an executor. */
typealias Thunk = () -> Unit
