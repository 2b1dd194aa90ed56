// Stands for androidx NotificationCompat.InboxStyle under its short names: e the lines, c the summary text,
// d whether it is set; c(builder) applies them and attaches the style to the builder.
package x0.i.b;

import androidx.core.app.NotificationCompat;

import java.util.ArrayList;

public class m extends NotificationCompat.InboxStyle {
    public ArrayList<CharSequence> e = new ArrayList<>();
    public CharSequence c;
    public boolean d;

    public void c(NotificationCompat.Builder builder) {
        for (CharSequence line : e) addLine(line);
        if (d) setSummaryText(c);
        setBuilder(builder);
    }
}
