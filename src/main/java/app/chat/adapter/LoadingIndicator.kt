/*
 * Reference-counts show and hide calls, so nested requests share one loading dialog fragment. The
 * first show adds it, each further show only increments the count, and the hide that brings the
 * count to zero dismisses it. Both methods throw unless called on the main thread. A hide without
 * an open show is logged and ignored.
 */
package app.chat.adapter

import android.view.View
import androidx.fragment.app.FragmentManager
import app.analytics.AnalyticsTrackerImpl
import app.errors.ErrorCode
import app.util.isMainThread
import com.prinora.domain.exceptions.WolaException

class LoadingIndicator {
    private var dialog: LoadingDialogFragment? = null
    private var count = 0
    var tag: String = ""

    fun show(manager: FragmentManager) {
        if (!isMainThread()) {
            throw WolaException(ErrorCode.START_STOP_LOADING_BAD_THREAD)
        }

        if (dialog == null) {
            dialog = LoadingDialogFragment().apply {
                progressBar?.visibility = View.VISIBLE
            }

            manager.beginTransaction().apply {
                add(dialog!!, "dialog_loading")
                commit()
            }

            AnalyticsTrackerImpl.getInstance().logMessage("LoadingDialog", "$tag Creating")

            // Three shows then three hides: count goes 1, 2, 3, then 2, 1, 0, and only the last
            // hide dismisses.
            count = 1
        } else {
            count++

            AnalyticsTrackerImpl.getInstance().logMessage("LoadingDialog", "$tag Increased count to $count")
        }
    }

    fun hide(manager: FragmentManager) {
        if (!isMainThread()) {
            throw WolaException(ErrorCode.START_STOP_LOADING_BAD_THREAD)
        }

        if (count < 1) {
            AnalyticsTrackerImpl.getInstance().logMessage("Start/Stop loading uneven pairs ${ErrorCode.START_STOP_LOADING_UNEVEN_PAIRS}", "LoadingDialog")

            return
        }

        --count

        if (count == 0) {
            AnalyticsTrackerImpl.getInstance().logMessage("LoadingDialog", "$tag Removing dialog")

            val oldDialog = dialog!!
            // Cleared before dismissing, so the next show creates a fresh fragment.
            dialog = null
            // Flushes the add still queued by commit so the fragment has been added before it is
            // dismissed.
            manager.executePendingTransactions()

            oldDialog.progressBar?.visibility = View.GONE
            oldDialog.dismiss()

        } else {
            AnalyticsTrackerImpl.getInstance().logMessage("LoadingDialog", "$tag Decreased count to $count")
        }
    }
}
