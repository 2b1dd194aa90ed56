package app.core2

/**
 * Internal app events that can be communicated to by any component.
 */
interface Event
