/*
 * Shows a user's relationships that carry a wola as a list beside that user's avatar, drawn over
 * the map at the marker's screen position. The adapter is filled from the MapMarkerHandler in init
 * and again on each later updateRelationships call. onCreate builds the views, binds the user and
 * attaches that same adapter to the RecyclerView. Tapping a list item or dragging the card away
 * dismisses the dialog, and item taps are then forwarded to the caller's
 * RelationshipClickListener.
 */
package app.dialog

import android.graphics.Point
import android.os.Bundle
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.album.photos.WolaActivityAdapter
import app.chat.adapter.MapMarkerHandler
import app.image.dimen.getDimensionPixelSize2
import app.util.setDialogOverlay
import com.prinora.domain.entity.LiveRelationship
import com.prinora.domain.entity.Relationship
import com.prinora.domain.entity.User
import com.prinora.fami.R
import com.prinora.maps.component.AvatarImageView
import com.prinora.maps.component.DraggableCard

class SelectWolaDialog(
    activity: AppCompatActivity,
    val user: User,
    val markerScreenCoordinate: Point,
    mapMarkerHandler : MapMarkerHandler,
    onRelationshipClickListener: RelationshipClickListener
) : androidx.appcompat.app.AppCompatDialog(activity, R.style.SelectWolaDialog) {

    /**
     * Wraps the caller's listener so that each tap closes the dialog first and only then forwards
     * the tapped item.
     */
    private val relationshipAdapter = WolaActivityAdapter(
        object : RelationshipClickListener {
            override fun onLiveRelationshipClick(item: LiveRelationship) {
                this@SelectWolaDialog.dismiss()
                onRelationshipClickListener.onLiveRelationshipClick(item)
            }

            override fun onRelationshipClick(item: Relationship) {
                this@SelectWolaDialog.dismiss()
                onRelationshipClickListener.onRelationshipClick(item)
            }
        }
    )

    init {
        updateRelationships(mapMarkerHandler)
    }

    /**
     * Only relationships whose wola is non-null reach the adapter, and the handler's
     * liveRelationship is passed separately. Because setItems is followed by notifyDataSetChanged,
     * a repeat call redraws the whole list.
     */
    fun updateRelationships(mapMarkerHandler: MapMarkerHandler) {
        val handler = mapMarkerHandler
        val relationships = mapMarkerHandler.relationshipsWithActivity.values.toList()
        val liveRelationship = handler.liveRelationship
        relationshipAdapter.setItems(relationships, liveRelationship)
        relationshipAdapter.notifyDataSetChanged()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.dialog_select_wola)
        val ivMarkerImage = findViewById<AvatarImageView>(R.id.ivMarkerImage)!!
        findViewById<DraggableCard>(R.id.dcCard)!!.apply {
            setPendingAction {
                this@SelectWolaDialog.dismiss()
            }
        }
        context.let {
            val layoutManager = LinearLayoutManager(it)
            findViewById<AvatarImageView>(R.id.ivMarkerImage)?.let {
                it.bindAvatar(user)
            }
            findViewById<TextView>(R.id.tvUsername)?.let {
                it.text = user.username
            }
            // If the RecyclerView is missing, the safe calls skip the setup instead of throwing.
            findViewById<RecyclerView>(R.id.rvWolaList).apply {
                this?.setHasFixedSize(true)
                this?.layoutManager = layoutManager
                this?.adapter = relationshipAdapter
            }
        }

        // The margins place the avatar at the marker. Left is x minus half the avatar size, and
        // top is y minus the full size plus two stroke widths. With x 500, y 800, size 100 and
        // stroke 4, left is 450 and top is 708.
        val avatarParams = ivMarkerImage.layoutParams as ConstraintLayout.LayoutParams
        avatarParams.setMargins(
            markerScreenCoordinate.x - getDimensionPixelSize2(R.dimen.marker_avatar_in_map_wola_selection) / 2,
            markerScreenCoordinate.y - getDimensionPixelSize2(R.dimen.marker_avatar_in_map_wola_selection) + getDimensionPixelSize2(R.dimen.avatar_timer_stroke_size) * 2,
            0,
            0
        )
    }

    override fun onStart() {
        super.onStart()
        window!!.setDialogOverlay()
    }

    interface RelationshipClickListener {
        fun onRelationshipClick(item: Relationship)
        fun onLiveRelationshipClick(item : LiveRelationship)
    }
}

/** The marker's relationships that carry a wola, the only ones the wola list can show. */
private val MapMarkerHandler.relationshipsWithActivity get() = relationships.filterValues { it.wola != null }
