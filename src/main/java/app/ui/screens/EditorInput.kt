package app.ui.screens

/** The premium offer screen's input (NoPremiumFragment, LimitNotAllowedUpgradePresenter). */
typealias EditorInput = Input
