package app.alerts

import android.content.Context
import app.core.Tracker
import app.core2.TimeFormatter
import app.core2.UserState
import app.externalevents.SessionHelper
import app.graphql.ApiClient
import app.graphql.GraphQlNetworkClient
import app.service.ProfileService

class ProfileRepository(
    val graphQlClient: GraphQlNetworkClient,
    val userState: UserState,
    val timeFormatter: TimeFormatter,
    val sessionHelper: SessionHelper,
    val context: Context,
    val tracker: Tracker,
    val apiClient: ApiClient
) : ProfileService
