package app.ui.screens

/** The screens of home that the walkthrough steps belong to. */
typealias FirstStepFragment = MapFragment
typealias ThirdStepFragment = PeopleView
typealias LiveStepFragment = MyLiveViewImpl
