// Stands for androidx NotificationCompat.BigTextStyle under its short names: d(text) the big text, c the
// summary text, d whether it is set; c(builder) builds the androidx style from them and sets it on the
// builder. It holds the style rather than extending it, so that Kotlin's apply {} stays the scope function.
package x0.i.b;

import androidx.core.app.NotificationCompat;

public class k {
    private final NotificationCompat.BigTextStyle style = new NotificationCompat.BigTextStyle();
    public CharSequence c;
    public boolean d;

    public k d(CharSequence text) { style.bigText(text); return this; }

    public void c(NotificationCompat.Builder builder) {
        if (d) style.setSummaryText(c);
        builder.setStyle(style);
    }
}
