package app.externalevents;

import android.app.Activity;
import android.graphics.Rect;
import android.os.Build;
import android.view.View;
import android.view.ViewTreeObserver;

/**
 * listen keyboard change event, set padding on a view to push up it from bottom
 */
public class KeyboardPaddingHelper {
    public View decorView;
    public View paddedView;

    public int keyboardHeight;

    /**
     * The layout listener is attached only on KitKat and later; on older versions the padding is
     * never adjusted.
     */
    public KeyboardPaddingHelper(Activity activity, View paddedView) {
        this.decorView = activity.getWindow().getDecorView();
        this.paddedView = paddedView;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            // The field initializer for layoutListener runs before this constructor body, so the
            // listener is not null here; onPause removes it and onResume adds it again.
            decorView.getViewTreeObserver().addOnGlobalLayoutListener(layoutListener);
        }
    }

    /** Stops adjusting the padding while the screen is paused. */
    public void onPause() {
        decorView.getViewTreeObserver().removeOnGlobalLayoutListener(layoutListener);
    }

    /** Adjusts the padding again once the screen is resumed; the listener is held once. */
    public void onResume() {
        onPause();
        decorView.getViewTreeObserver().addOnGlobalLayoutListener(layoutListener);
    }

    public ViewTreeObserver.OnGlobalLayoutListener layoutListener = new ViewTreeObserver.OnGlobalLayoutListener() {
        @Override
        public void onGlobalLayout() {
            Rect r = new Rect();
            decorView.getWindowVisibleDisplayFrame(r);
            int screenHeight = decorView.getContext().getResources().getDisplayMetrics().heightPixels;

            // For example, a screen of 2000 px with a visible bottom of 1200 gives 800 px of
            // padding.
            int height = screenHeight - r.bottom;
            if (height < 0) { // visible frame reaches past the reported screen height
                keyboardHeight = -height;
                height = 0;
            } else if (height == 0) {
                keyboardHeight = 0;
            } else {
                // add back the offset remembered from a negative reading
                height += keyboardHeight;
            }

            if (height != 0) {
                if (paddedView.getPaddingBottom() != height) {
                    // Left, top and right padding are reset to zero as well.
                    paddedView.setPadding(0, 0, 0, height);
                }
            } else {
                if (paddedView.getPaddingBottom() != 0) {
                    paddedView.setPadding(0, 0, 0, 0);
                }
            }
        }
    };
}
