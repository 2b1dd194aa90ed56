package app.chat.adapter

import app.core2.UserState
import service.UserService

class SessionHolder(val sharedPreferencesHelper: UserState, val userController: UserService) {
  companion object {
    /**
     * Process-wide and null until assigned, so readers must handle null.
     */
    var instance: SessionHolder? = null

    /** The holder the Application made at its start; reading it earlier throws. */
    @JvmStatic val theInstance: SessionHolder get() = instance!!
  }
}
