/*
 * Top-level resource lookups that read from WolaMapsApplication.instance, so callers need no
 * Context. getDimensionPixelSize and getDrawable also take an optional context, which defaults to
 * that instance.
 */
package app.image.dimen

import android.content.Context
import android.graphics.Bitmap
import android.graphics.drawable.Drawable
import androidx.annotation.ColorRes
import androidx.annotation.DimenRes
import androidx.annotation.DrawableRes
import androidx.annotation.StringRes
import androidx.appcompat.content.res.AppCompatResources
import androidx.core.content.ContextCompat
import app.util.drawableToBitmap
import com.prinora.maps.WolaMapsApplication

/**
 * The !! throws NullPointerException if the drawable cannot be loaded. The drawable is turned into
 * a bitmap by drawableToBitmap, with null as its second argument.
 */
fun getBitmap(@DrawableRes id: Int): Bitmap =
    AppCompatResources.getDrawable(WolaMapsApplication.instance, id)!!
        .let { drawableToBitmap(it, null) }

fun getColor(@ColorRes id: Int): Int =
    ContextCompat.getColor(WolaMapsApplication.instance, id)

fun getDimension(@DimenRes id: Int): Float =
    WolaMapsApplication.instance.resources.getDimension(id)

fun getDimensionPixelOffset(@DimenRes id: Int): Int =
    WolaMapsApplication.instance.resources.getDimensionPixelOffset(id)

fun getDimensionPixelSize(@DimenRes id: Int, context: Context = WolaMapsApplication.instance): Int =
    context.resources.getDimensionPixelSize(id)

/**
 * A null result from AppCompatResources also throws here, through !!.
 */
fun getDrawable(@DrawableRes id: Int, context: Context = WolaMapsApplication.instance): Drawable =
    AppCompatResources.getDrawable(context, id)!!

fun getString(@StringRes id: Int): String =
    WolaMapsApplication.instance.getString(id)

/**
 * args fill the string's format placeholders, so "%1$d" with 3 becomes "3".
 */
fun getString(@StringRes id: Int, vararg args: Any): String =
    WolaMapsApplication.instance.getString(id, *args)

/** The value under key; a missing key throws NoSuchElementException. */
fun Map<String, String>.getString(key: String): String = getValue(key)
