/*
 * Click listener for a LiveHamburguerButtons view. Kind 0 hands off to the static
 * onHamburgerClick. Kinds 1 and 2 log a share or invite click through the application tracker and
 * then run the matching optional callback with the buttons view as argument.
 */
package unnamed;

import android.view.View;

import app.core.ui.AppConfig;
import com.prinora.maps.WolaMapsApplication;
import com.prinora.maps.component.LiveHamburguerButtons;

public final class LiveHamburgerClickListener
    implements View.OnClickListener {
    public final int kind;
    public final Object owner;

    public LiveHamburgerClickListener(int kind, Object owner) {
        super();
        this.kind = kind;
        this.owner = owner;
    }

    @Override
    public final void onClick(View view) {
        kotlin.jvm.functions.Function1 callback;
        switch (this.kind) {
            case 0: {
                LiveHamburguerButtons.onHamburgerClick(((LiveHamburguerButtons)this.owner));
                return;
            }
            case 1: {
                int defaultValue = LiveHamburguerButtons.DEFAULT_VALUE;
                ((LiveHamburguerButtons)this.owner).getClass();
                int logLevel = AppConfig.logLevel;
                // The click is logged before the callback is looked up, so it is recorded even
                // when no onShareClick is set.
                WolaMapsApplication.getTracker().logMessage("LiveHamburguerButtons", "onShareClick");
                // Read at click time and possibly null; in that case the log entry is the only
                // effect.
                callback = ((LiveHamburguerButtons)this.owner).onShareClick;
                if(callback != null) {
                    callback.invoke(((LiveHamburguerButtons)this.owner));
                }

                return;
            }
            case 2: {
                int defaultValue = LiveHamburguerButtons.DEFAULT_VALUE;
                ((LiveHamburguerButtons)this.owner).getClass();
                int logLevel = AppConfig.logLevel;
                // Same order as the share case: log first, then the optional onInviteClick
                // callback.
                WolaMapsApplication.getTracker().logMessage("LiveHamburguerButtons", "onInviteClick");
                callback = ((LiveHamburguerButtons)this.owner).onInviteClick;
                if(callback != null) {
                    callback.invoke(((LiveHamburguerButtons)this.owner));
                }

                return;
            }
        }

        // Any other kind throws a NullPointerException.
        throw null;
    }
}
