/*
 * Event type carrying the MyUser instance associated with a login.
 */
package com.prinora.domain

import app.core2.Event
import com.prinora.domain.entity.MyUser

class DidLogInEvent(val user: MyUser): Event
