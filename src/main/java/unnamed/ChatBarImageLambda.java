/*
 * Applies a SwipeTextRenderTask result to the views of its owner's ChatBar, as a no-argument
 * function run later. Mode 0 sets the swipe progression bitmap and makes the view visible, and
 * mode 1 sets the swipe icon bitmap. Mode 2 applies layout params to the mic background and then
 * writes the owner's translationX onto it.
 */
package unnamed;

import android.graphics.Bitmap;
import android.view.View;
import android.view.ViewGroup;

import app.chat.adapter.SwipeTextRenderTask;
import com.prinora.maps.component.ChatBar;
import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;

public final class ChatBarImageLambda extends Lambda<Unit> implements Function0<Unit> {
    public final int mode;
    public final Object wrapper;
    /**
     * Holds a Bitmap in modes 0 and 1 and a ViewGroup.LayoutParams in mode 2.
     */
    public final Object value;

    @Override
    public final Unit invoke() {
        switch (mode) {
            case 0:
                ChatBar.getSwipeProgression(((SwipeTextRenderTask) wrapper).owner.chatBar).setImageBitmap((Bitmap) value);
                // Visibility is set after the bitmap, so the view is shown with its new image.
                ChatBar.getSwipeProgression(((SwipeTextRenderTask) wrapper).owner.chatBar).setVisibility(View.VISIBLE);
                return Unit.INSTANCE;
            case 1:
                ChatBar.getSwipeIcon(((SwipeTextRenderTask) wrapper).owner.chatBar).setImageBitmap((Bitmap) value);
                return Unit.INSTANCE;
            case 2:
                ChatBar.getMicBackground(((SwipeTextRenderTask) wrapper).owner.chatBar).setLayoutParams((ViewGroup.LayoutParams) value);
                // The owner's current translationX is written after the new params, so the
                // background keeps the offset the owner tracks.
                ChatBar.getMicBackground(((SwipeTextRenderTask) wrapper).owner.chatBar).setTranslationX(((SwipeTextRenderTask) wrapper).owner.translationX);
                return Unit.INSTANCE;
        }
        // Other modes throw a NullPointerException.
        throw null;
    }

    public ChatBarImageLambda(int i, Object obj, Object obj2) {
        super(0);
        this.mode = i;
        this.wrapper = obj;
        this.value = obj2;
    }
}
