package app.presenter

/** The map's listeners reach the presenter through the action that set the map up. */
typealias MapController = MapReadyAction
