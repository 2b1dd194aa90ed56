// Stands for androidx.core's tint helpers: W() sets an ImageView's tint list (ImageViewCompat),
// d0() tints a drawable with one colour (DrawableCompat).
package x0.i.b;

import android.content.res.ColorStateList;
import android.graphics.drawable.Drawable;
import android.widget.ImageView;

import androidx.core.graphics.drawable.DrawableCompat;
import androidx.core.widget.ImageViewCompat;

public final class e {
    private e() {}

    public static void W(ImageView view, ColorStateList tint) { ImageViewCompat.setImageTintList(view, tint); }

    public static void d0(Drawable drawable, int color) { DrawableCompat.setTint(drawable, color); }
}
