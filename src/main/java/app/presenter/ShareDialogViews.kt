package app.presenter

import android.widget.TextView
import app.dialog.ShareDialog
import com.prinora.fami.R

/** The share dialog's title, which the search presenter fills after show(). */
val ShareDialog.mTvTitleInvite: TextView get() = findViewById(R.id.tvTitleInvite)
