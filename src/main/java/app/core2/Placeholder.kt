/*
 * Empty open class with no members, which subclasses may extend.
 */
package app.core2

open class Placeholder
