package app.main.ui.utils

import com.prinora.domain.entity.Relationship

/** What a screen does when the user taps an in-app notice. */
object ViewCallbacks {
    /** Opens the relationship the notice is about. */
    interface RelationshipListener {
        fun onRelationshipUpdated(relationship: Relationship)
    }

    /** Opens the live share of the token the notice carries. */
    interface UsernameConsumer {
        fun accept(token: String)
    }
}
