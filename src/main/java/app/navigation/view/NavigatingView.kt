/*
 * Combines Navigator's fragment moves with StepStateProvider and adds no members of its own.
 */
package app.navigation.view

import app.externalevents.StepStateProvider

interface NavigatingView : Navigator, StepStateProvider
