/*
 * Combines the boolean callbacks, activity services and navigating operations into one type and
 * adds nothing.
 */
package app.navigation.view

interface MainView : BooleanCallbackView, ActivityView, NavigatingView
