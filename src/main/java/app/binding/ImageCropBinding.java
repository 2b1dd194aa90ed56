/*
 * Holds the views of the crop layout: a FrameLayout root and the crop image view inside it.
 * inflate() builds the layout, attaches it to parent if asked, checks that the crop view exists
 * and returns the binding; getRoot() gives back the FrameLayout.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.prinora.fami.R;
import com.theartofdev.edmodo.cropper.CropImageView;

public final class ImageCropBinding implements ViewBinding {
    @NonNull
    public final FrameLayout rootView;

    @NonNull
    public final CropImageView cropImageView;

    public ImageCropBinding(@NonNull FrameLayout rootView,
                            @NonNull CropImageView cropImageView) {
        this.rootView = rootView;
        this.cropImageView = cropImageView;
    }

    @Override
    @NonNull
    public View getRoot() {
        return rootView;
    }

    @NonNull
    public static ImageCropBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
                                           boolean attachToParent) {
        // Inflated without attaching so the returned view is the FrameLayout root itself; when
        // attachToParent is true, parent must not be null despite its @Nullable annotation, since
        // addView is called on it.
        View view = inflater.inflate(R.layout.view_crop_image, parent, false);
        if (attachToParent) {
            parent.addView(view);
        }
        CropImageView cropImageView = view.findViewById(R.id.cropImageView);
        // A missing crop view ends in a NullPointerException naming the absent id, so a binding is
        // never built around a null view.
        if (cropImageView == null) {
            throw new NullPointerException("Missing required view with ID: "
                    .concat(view.getResources().getResourceName(R.id.cropImageView)));
        }
        return new ImageCropBinding((FrameLayout) view, cropImageView);
    }
}
