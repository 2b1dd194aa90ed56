/*
 * Shows a viewer counter inflated from a layout. Outside the layout editor, it also builds a use
 * case for the live viewer count, with a callback bound to this view. As a lifecycle observer, it
 * acts only once added to a lifecycle: onPause runs the use case, and onResume does nothing.
 */
package com.prinora.maps.component

import android.content.Context
import android.util.AttributeSet
import android.view.ViewGroup
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import app.analytics.DependencyContainer
import app.chat.adapter.UserCounterCallback
import app.core.ThreadExecutors
import app.image.loader.ValueCallback
import app.usecase.ListenLiveViewerCountUseCase
import com.prinora.fami.R
import androidx.lifecycle.DefaultLifecycleObserver
import androidx.lifecycle.LifecycleOwner

class UserCounterView(context: Context, attrs: AttributeSet) : ConstraintLayout(context, attrs), DefaultLifecycleObserver {

    lateinit var mAppExecutor : ThreadExecutors
    private lateinit var mListenLiveViewerCountUseCase : ListenLiveViewerCountUseCase
    lateinit var viewerCount : ValueCallback<Int>
    lateinit var mUserCounterText : TextView
    /**
     * In the layout editor these fields stay unset, so only the inflated layout is available
     * there.
     */
    init {
        if(!isInEditMode) {
            mAppExecutor = DependencyContainer.appExecutor()
            mListenLiveViewerCountUseCase = ListenLiveViewerCountUseCase(DependencyContainer.metrics())
            DependencyContainer.wireTask(mListenLiveViewerCountUseCase)
            viewerCount = UserCounterCallback(this)
        }
        ViewGroup.inflate(context, R.layout.user_counter_textview, this)
        mUserCounterText = findViewById(R.id.userCounterText)
    }

    override fun onPause(owner: LifecycleOwner) {
        // Passes null and false as request values, together with the callback created in init.
        mListenLiveViewerCountUseCase.execute(ListenLiveViewerCountUseCase.ListenLiveViewerCountRequestValues(null, false), viewerCount)
    }

    override fun onResume(owner: LifecycleOwner) {
    }
}
