/*
 * Turns a toolbar into a search bar by inflating a search layout into it and keeping references to
 * its views. The constructor hides the back arrow, zeroes the toolbar insets and sends cancel and
 * search-button clicks to one listener class, told apart by an integer code. Every text edit is
 * forwarded to the current SearchListener as a query change.
 */
package com.prinora.maps.component

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.EditText
import android.widget.ImageButton
import android.widget.LinearLayout
import android.widget.ProgressBar
import androidx.appcompat.widget.Toolbar
import app.image.dimen.AfterTextChangedWatcher
import com.prinora.fami.R
import SearchBarClickListener2

class SearchBar(context: Context, attributeSet: AttributeSet): Toolbar(context, attributeSet) {

    interface SearchListener {
        fun onSearchOpen()
        fun onCancel()
        fun onQueryChanged(query: String)
    }

    var listener: SearchListener? = null

    lateinit var mLlSearchButton: LinearLayout
    lateinit var searchEditLayout: LinearLayout
    lateinit var mEtTextToSearch: EditText
    lateinit var progressBar: ProgressBar
    lateinit var mIbtnCancel: ImageButton
    lateinit var backArrowButton: ImageButton

    init {
        // This view is the parent, so the findViewById lookups below search inside the bar.
        View.inflate(context, R.layout.wola_search_toolbar, this)
        mLlSearchButton = findViewById(R.id.llSearchButton)
        searchEditLayout = findViewById(R.id.llSearchEditText)
        mEtTextToSearch = findViewById(R.id.etTextToSearch)
        progressBar = findViewById(R.id.progress_bar)
        mIbtnCancel = findViewById(R.id.ibtnCancel)
        backArrowButton = findViewById(R.id.ibtnBackArrow)
        backArrowButton.visibility = View.GONE
        setContentInsetsAbsolute(0, 0)
        setContentInsetStartWithNavigation(0)
        mIbtnCancel.setOnClickListener(SearchBarClickListener2(0, this))
        mLlSearchButton.setOnClickListener(SearchBarClickListener2(1, this))
        // The listener is read on each edit, so one set later still receives changes, and none are
        // sent while it is null.
        mEtTextToSearch.addTextChangedListener(AfterTextChangedWatcher { listener?.onQueryChanged(it) })
    }

    /**
     * The annotation is needed because the listener property's setter already has the JVM name
     * setListener with the same parameter type.
     */
    @JvmName("applyListener")
    fun setListener(listener: SearchListener) {
        this.listener = listener
    }
}
