/*
 * One callback that receives two Boolean values together in a single call.
 */
package app.image.loader

interface BooleanPairListener { fun onStateChanged(first: Boolean, second: Boolean) }
