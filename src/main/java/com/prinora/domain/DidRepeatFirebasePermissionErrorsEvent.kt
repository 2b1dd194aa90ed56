/*
 * Event type carrying the Firebase path linked to repeated permission errors.
 */
package com.prinora.domain

import app.core2.Event

class DidRepeatFirebasePermissionErrorsEvent(val firebasePath: String): Event
