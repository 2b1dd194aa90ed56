/*
 * Quota failure that carries the limit reason along with a message; logged starts false.
 */
package com.prinora.domain.exceptions

import com.prinora.domain.entity.LimitNotAllowedUpgrade

class QuotaLimitException(
        val reason: LimitNotAllowedUpgrade.Reason,
        message: String) : LoggedExceptionWrapper(message)
