/*
 * Event that carries the failure's throwable, which may be null.
 */
package com.prinora.maps

import app.core2.Event

class BillingValidationFailureEvent(val throwable: Throwable?) : Event
