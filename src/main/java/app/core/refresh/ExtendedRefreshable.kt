/*
 * Subtype of Refreshable with no extra members.
 */
package app.core.refresh

interface ExtendedRefreshable : Refreshable
