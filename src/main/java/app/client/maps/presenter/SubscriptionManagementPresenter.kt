package app.client.maps.presenter

/**
 * The subscription management screen's presenter, the view model in app.presenter.
 */
typealias SubscriptionManagementPresenter = app.presenter.SubscriptionManagementFragment
