// Stands for androidx NotificationCompat.Builder under the short names the chat push calls: e() title,
// d() text, l() sub text, h() large icon, f() defaults, b() build, c() the length limit; the fields b
// (actions), k (style), i (priority), p (category), m (group), u (badge icon), f (content intent) and n
// (group summary) reach the notification when b() builds it.
package x0.i.b;

import android.app.Notification;
import android.app.PendingIntent;
import android.content.Context;
import android.graphics.Bitmap;

import androidx.core.app.NotificationCompat;

import java.util.ArrayList;

public class l extends NotificationCompat.Builder {
    public ArrayList<i> b = new ArrayList<>();
    public Object k;
    public Integer i;
    public String p;
    public String m;
    public Integer u;
    public PendingIntent f;
    public boolean n;

    public l(Context context, String channelId) { super(context, channelId); }

    public static CharSequence c(CharSequence text) { return limitCharSequenceLength(text); }

    public l e(CharSequence title) { setContentTitle(title); return this; }

    public l d(CharSequence text) { setContentText(text); return this; }

    public l l(CharSequence text) { setSubText(text); return this; }

    public l h(Bitmap icon) { setLargeIcon(icon); return this; }

    public l f(int defaults) { setDefaults(defaults); return this; }

    public Notification b() {
        for (i action : b) addAction(action.a());
        b.clear();
        if (i != null) setPriority(i);
        if (p != null) setCategory(p);
        if (m != null) setGroup(m);
        if (u != null) setBadgeIconType(u);
        if (f != null) setContentIntent(f);
        if (n) setGroupSummary(true);
        return build();
    }
}
