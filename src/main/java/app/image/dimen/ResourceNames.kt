package app.image.dimen

import android.text.Editable
import android.text.TextWatcher
import android.widget.EditText
import androidx.annotation.DimenRes
import androidx.annotation.StringRes

// Other names the screens use for the resource helpers in ResourcesKt.kt.

fun getString2(@StringRes id: Int): String = getString(id)

fun getStringRes(@StringRes id: Int): String = getString(id)

fun getFormattedString(@StringRes id: Int, vararg args: Any): String = getString(id, *args)

fun getDimension2(@DimenRes id: Int): Float = getDimension(id)

fun getDimensionPixelSize2(@DimenRes id: Int): Int = getDimensionPixelSize(id)

@JvmName("dimensionPixelSizeOf")
fun Int.getDimensionPixelSize2(): Int = getDimensionPixelSize(this)

fun getDimensionOffset(@DimenRes id: Int): Int = getDimensionPixelOffset(id)

/** Hands the text to the block after each change. */
class AfterTextChangedWatcher(private val block: (String) -> Unit) : TextWatcher {
    override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}

    override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}

    override fun afterTextChanged(s: Editable?) = block(s.toString())
}

/** Runs the block when the keyboard's send action is pressed. */
fun EditText.setOnEditorSend(callback: (EditText) -> Unit) =
    setOnEditorActionListener(EditorActionHandler(this, callback))
