/*
 * Event type with no payload, named for a completed logout.
 */
package com.prinora.domain

import app.core2.Event

class DidLogOutEvent: Event
