// Stands for androidx.core's NotificationCompat.Builder under the short names the chat push calls:
// e() sets the content title, d() the content text, k holds the short-name style last attached, and
// the static c() cuts a text to the notification length limit. Each hands on to the real builder.
package x0.i.b;

import android.content.Context;

import androidx.core.app.NotificationCompat;

public class l extends NotificationCompat.Builder {
    public Object k;

    public l(Context context, String channelId) { super(context, channelId); }

    public l e(CharSequence title) { setContentTitle(title); return this; }

    public l d(CharSequence text) { setContentText(text); return this; }

    public static CharSequence c(CharSequence text) { return limitCharSequenceLength(text); }
}
