/*
 * Subtype of Bridge that adds no members, so it keeps the same contract.
 */
package app.core

interface ExtendedBridge : Bridge
