// Stand-in for the Facebook SDK (com.facebook): Facebook sign-in is not rebuilt here. The stand-in's
// logins use request codes from REQUEST_CODE_OFFSET on, and this tells them from the app's own.
package com.facebook;

public final class FacebookSdk {
    static final int REQUEST_CODE_OFFSET = 0xface;
    private static final int REQUEST_CODE_RANGE = 100;

    private FacebookSdk() {
    }

    public static boolean isFacebookRequestCode(int requestCode) {
        return requestCode >= REQUEST_CODE_OFFSET && requestCode < REQUEST_CODE_OFFSET + REQUEST_CODE_RANGE;
    }
}
