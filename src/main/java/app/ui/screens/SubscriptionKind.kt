/*
 * Separates a not-premium case from an upgrade-subscription case.
 */
package app.ui.screens

enum class SubscriptionKind {
    NOT_PREMIUM,
    UPGRADE_SUBSCRIPTION
}
