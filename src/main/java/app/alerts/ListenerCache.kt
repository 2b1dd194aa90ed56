/*
 * Holds one shared, process-wide map from relationship ids to chat listeners.
 */
package app.alerts

import com.prinora.domain.entity.RelationshipId
import java.util.HashMap

 object ListenerCache {
     var listeners: HashMap<RelationshipId, ChatListener> = HashMap()
 }
