// Stand-in: the app's short name for the Maps SDK's BitmapDescriptorFactory.fromBitmap, handed on
// to the stand-in factory.
package g.g.a.b.g.f;

import android.graphics.Bitmap;
import com.google.android.gms.maps.model.BitmapDescriptor;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;

public final class wi {
    private wi() {
    }

    public static BitmapDescriptor fromBitmap(Bitmap image) {
        return BitmapDescriptorFactory.fromBitmap(image);
    }
}
