/*
 * Builds a loading dialog from the loading_dialog layout and the Loading style, and keeps its
 * progress bar in progressBar, which stays null until onCreateDialog runs.
 */
package app.chat.adapter

import android.os.Bundle
import android.app.Dialog
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ProgressBar
import androidx.appcompat.app.AlertDialog
import androidx.fragment.app.DialogFragment
import com.prinora.fami.R

class LoadingDialogFragment : DialogFragment() {
    var progressBar: ProgressBar? = null

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        showsDialog = false
        dialog?.setCancelable(false)
        // Returns no content view, so everything shown comes from the dialog built below.
        return null
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        // activity!! throws if the fragment isn't attached.
        val builder = AlertDialog.Builder(activity!!, R.style.Loading)
        val dialogView = activity!!.layoutInflater.inflate(R.layout.loading_dialog, null)
        builder.setView(dialogView)
        progressBar = dialogView.findViewById(R.id.pbLoading)
        return builder.create()
    }
}
