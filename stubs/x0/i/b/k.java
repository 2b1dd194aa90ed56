// Stands for androidx.core's NotificationCompat.BigTextStyle under the short names the chat push
// calls: d() sets the big text, c and d hold the summary text and whether it is set, and c(builder)
// hands the summary on and sets the style on the builder. It wraps the real style rather than
// extending it, since the real style's own apply() would hide Kotlin's apply { } in its callers.
package x0.i.b;

import androidx.core.app.NotificationCompat;

public class k {
    public final NotificationCompat.BigTextStyle style = new NotificationCompat.BigTextStyle();
    public CharSequence c;
    public boolean d;

    public k d(CharSequence text) { style.bigText(text); return this; }

    public void c(l builder) {
        if (d) style.setSummaryText(c);
        builder.setStyle(style);
    }
}
