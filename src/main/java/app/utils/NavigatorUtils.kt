package app.utils

import android.app.Activity
import android.content.Intent
import app.util.pushLimitFragmentDefault
import com.prinora.domain.entity.LimitResult
import com.prinora.domain.entity.Relationship
import com.prinora.maps.navigator.GroupNavigatorImpl

/** Shows the navigator the plan screen for a limit the user reached. */
fun LimitResult.showDialog(navigator: Any?) = pushLimitFragmentDefault(navigator)

/**
 * Opens the group editor to invite people, for a result: into the given group, or into a new one
 * when relationship is null. The result carries the group as "relationship".
 */
fun Activity.startInviteNavigator(requestCode: Int, relationship: Relationship?) =
    startActivityForResult(
        Intent(this, GroupNavigatorImpl::class.java).putExtra("relationship", relationship).putExtra("group_view_edit", true),
        requestCode
    )
