/*
 * Handles clicks on the toolbar buttons of a WolaBrowser, with mode choosing the action: stop
 * loading, reload, step the web view back or forward, or share. Reload and share both read
 * currentUrl from the browser controller. Share does nothing when currentUrl is null.
 */
package unnamed;

import android.view.View;

import com.prinora.maps.component.WolaBrowser;

import app.externalevents.ShareHelper;

public final class BrowserClickListener implements View.OnClickListener {
    public final int mode;
    public final Object browser;

    @Override
    public final void onClick(View view) {
        // Shared by modes 1 and 4, which both need the controller for more than one call.
        WolaBrowser.BrowserController browserController;
        switch (mode) {
            case 0:
                ((WolaBrowser) browser).browserController.stop();
                return;
            case 1:
                browserController = ((WolaBrowser) browser).browserController;
                // Reload goes through the controller with its stored URL rather than the web
                // view's own reload.
                browserController.loadUrl(browserController.currentUrl);
                return;
            case 2:
                WolaBrowser.getWebView((WolaBrowser) browser).goBack();
                return;
            case 3:
                WolaBrowser.getWebView((WolaBrowser) browser).goForward();
                return;
            case 4:
                browserController = ((WolaBrowser) browser).browserController;
                String str = browserController.currentUrl;
                if (str != null) {
                    // The level is left at its default, none.
                    browserController.mailSender.shareText(str, null);
                    return;
                }
                return;
            default:
                // Modes outside 0 to 4 throw a NullPointerException.
                throw null;
        }
    }

    public BrowserClickListener(int i, Object obj) {
        this.mode = i;
        this.browser = obj;
    }
}
