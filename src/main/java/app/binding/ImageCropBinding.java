package app.binding;

import android.view.View;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;

import com.theartofdev.edmodo.cropper.CropImageView;

/**
 * Holder for a FrameLayout root and one crop view, both passed in by the caller.
 */
public final class ImageCropBinding implements ViewBinding {
    @NonNull
    public final FrameLayout rootView;

    @NonNull
    public final CropImageView cropView;

    public ImageCropBinding(@NonNull FrameLayout rootView,
                            @NonNull CropImageView cropView) {
        this.rootView = rootView;
        this.cropView = cropView;
    }

    @Override
    @NonNull
    public View getRoot() {
        return rootView;
    }
}
