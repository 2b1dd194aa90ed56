/*
 * Shows the people of a meeting point, one row each with avatar, username and two time labels
 * derived from stored walking and driving values. Rows read MeetingPointPerson objects from the
 * list passed in. updateUserItem changes that list in place and then redraws only the affected
 * row.
 */
package app.album.photos

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import app.analytics.DependencyContainer
import app.core2.TimeFormatter
import com.prinora.domain.entity.User
import com.prinora.fami.R
import com.prinora.maps.component.AvatarImageView

class MeetingPointPeopleAdapter(
    private val context: Context,
    private val meetingPointPeople: ArrayList<MeetingPointPerson>
) : RecyclerView.Adapter<MeetingPointPeopleAdapter.PersonViewHolder>() {

    /**
     * The formatter is taken from DependencyContainer once per adapter and used for both time
     * labels.
     */
    private val timeFormatter: TimeFormatter = DependencyContainer.timeFormatter()

    inner class PersonViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        val avatar: AvatarImageView = view.findViewById(R.id.avatar)
        val name: TextView = view.findViewById(R.id.tvNameMeetingPoint)
        val walkingTime: TextView = view.findViewById(R.id.tvWalkingMeetingPoint)
        val drivingTime: TextView = view.findViewById(R.id.tvDrivingMeetingPoint)
    }

    override fun getItemCount(): Int {
        return meetingPointPeople.size
    }

    override fun onBindViewHolder(holder: PersonViewHolder, position: Int) {
        val item = this.meetingPointPeople[position]

        holder.avatar.bindAvatar(
            user = item.user,
            avatarRadius = context.resources.getDimensionPixelSize(R.dimen.avatar_meeting_point_people)
        )
        holder.name.text = item.user.username
        // Each label is set only when its value is non-null; with null the text view is left
        // untouched. The text is timeFormatter.formatMonth of currentMillis() plus the stored
        // value, so a stored 600 is added to the clock reading before formatting.
        with (item.walkingSeconds){
            this?.toLong()?.let {
                holder.walkingTime.text = timeFormatter.formatMonth(timeFormatter.currentMillis() + item.walkingSeconds!!)
            }
        }

        with (item.drivingSeconds){
            this?.toLong()?.let {
                holder.drivingTime.text = timeFormatter.formatMonth(timeFormatter.currentMillis() + item.drivingSeconds!!)
            }
        }

    }


    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): PersonViewHolder {
        return PersonViewHolder(LayoutInflater.from(parent.context).inflate(R.layout.item_meeting_point_people, parent, false))
    }

    /** Sets the times on the user's row and redraws it; a user not in the list changes nothing. */
    fun updateUserItem(user: User, walkingSeconds: Long?, drivingSeconds: Long?) {
        // Rows match by user id, not by object identity, and if an id appears twice only the first
        // row is updated.
        val position = meetingPointPeople.indexOfFirst { it.user.id == user.id }
        if (position < 0) return
        meetingPointPeople[position].walkingSeconds = walkingSeconds
        meetingPointPeople[position].drivingSeconds = drivingSeconds
        notifyItemChanged(position)
    }

    /**
     * The times are mutable vars so updateUserItem can change an existing row's values without
     * rebuilding the object.
     */
    class MeetingPointPerson(
        val user: User,
        walkingSeconds: Long?,
        drivingSeconds: Long?
    ) {
        var walkingSeconds: Long? = walkingSeconds
        var drivingSeconds: Long? = drivingSeconds
    }
}
