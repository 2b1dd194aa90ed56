/*
 * A LocationAccess built from a context and the user state, each kept as a public property, with
 * no body of its own.
 */
package app.alerts

import android.content.Context
import app.core2.UserState
import app.service.LocationAccess

class LocationAccessRepository(val context: Context, val userState: UserState) : LocationAccess
