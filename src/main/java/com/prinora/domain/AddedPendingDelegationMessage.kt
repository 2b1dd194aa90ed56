/*
 * Event type with no fields, named for an added pending delegation message.
 */
package com.prinora.domain

import app.core2.Event

class AddedPendingDelegationMessage: Event
