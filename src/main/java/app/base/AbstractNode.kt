/*
 * Declares an empty abstract base class that can only be used through subclasses.
 */
package app.base

abstract class AbstractNode
