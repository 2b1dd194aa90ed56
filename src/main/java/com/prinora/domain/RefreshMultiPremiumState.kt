/*
 * Event type carrying a MultiPremiumState value for consumers to refresh from.
 */
package com.prinora.domain

import app.core2.Event
import com.prinora.domain.entity.MultiPremiumState

class RefreshMultiPremiumState(val multiPremiumState: MultiPremiumState): Event
