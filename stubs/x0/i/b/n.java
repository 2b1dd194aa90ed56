// Stands for androidx NotificationCompat.MessagingStyle under its short names: e its messages, g whether
// it is a group conversation, n.a a message; c(builder) adds them, applies g and attaches the style to the
// builder.
package x0.i.b;

import androidx.core.app.NotificationCompat;

import java.util.ArrayList;

public class n extends NotificationCompat.MessagingStyle {
    public final ArrayList<a> e = new ArrayList<>();
    public boolean g;

    public n(s user) { super(user.person); }

    public void c(NotificationCompat.Builder builder) {
        for (a message : e) addMessage(message.message);
        setGroupConversation(g);
        setBuilder(builder);
    }

    public static class a {
        final NotificationCompat.MessagingStyle.Message message;

        public a(CharSequence text, long timestamp, s person) {
            message = new NotificationCompat.MessagingStyle.Message(text, timestamp, person == null ? null : person.person);
        }
    }
}
