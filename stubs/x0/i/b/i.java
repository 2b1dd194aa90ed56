// Stands for androidx NotificationCompat.Action under its short name: the constructor takes the icon, title,
// intent, extras, remote inputs, data-only inputs, generated replies, semantic action, shows-UI and contextual
// flags; a() builds the androidx action from them.
package x0.i.b;

import android.app.PendingIntent;
import android.os.Bundle;

import androidx.core.app.NotificationCompat;
import androidx.core.graphics.drawable.IconCompat;

public class i {
    private final NotificationCompat.Action.Builder builder;

    public i(IconCompat icon, CharSequence title, PendingIntent intent, Bundle extras, t[] remoteInputs,
             t[] dataOnlyRemoteInputs, boolean allowGeneratedReplies, int semanticAction,
             boolean showsUserInterface, boolean isContextual) {
        builder = new NotificationCompat.Action.Builder(icon, title, intent)
                .addExtras(extras)
                .setAllowGeneratedReplies(allowGeneratedReplies)
                .setSemanticAction(semanticAction)
                .setShowsUserInterface(showsUserInterface)
                .setContextual(isContextual);
        if (remoteInputs != null) for (t input : remoteInputs) builder.addRemoteInput(input.a());
        if (dataOnlyRemoteInputs != null) for (t input : dataOnlyRemoteInputs) builder.addRemoteInput(input.a());
    }

    NotificationCompat.Action a() { return builder.build(); }
}
