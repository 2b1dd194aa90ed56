/*
 * Horizontally scrolling holder for a LinearLayout container and a list of GroupMemberWidget
 * items, with a listener interface that receives a selected User. Neither container nor the
 * listener is assigned in this class.
 */
package com.prinora.maps.component

import android.content.Context
import android.util.AttributeSet
import android.widget.HorizontalScrollView
import android.widget.LinearLayout
import app.chat.adapter.GroupMemberWidget
import com.prinora.domain.entity.User
import java.util.ArrayList

class GroupPeopleToolbar(context: Context, attributeSet: AttributeSet) :
    HorizontalScrollView(context, attributeSet) {
    companion object {
        const val INVALID_INDEX = 0
    }

    lateinit var container: LinearLayout
    var items: ArrayList<GroupMemberWidget>? = null

    lateinit var onWidgetClickListener: OnWidgetClickListener

    /**
     * Alias for container; reading it before container is assigned throws
     * UninitializedPropertyAccessException.
     */
    var mLlWaveMembersContainer: LinearLayout
        get() = container
        set(value) { container = value }

    /**
     * Alias for items; its getter throws NullPointerException while items is null.
     */
    var mMembersWolaWidgetList: ArrayList<GroupMemberWidget>
        get() = items!!
        set(value) { items = value }

    private var clickable = false

    interface OnWidgetClickListener {
        fun onUserSelected(user: User)
    }
}
