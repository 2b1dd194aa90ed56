/*
 * Runs one of two SearchPresenter actions. Kind 0 shares a generic default message through the
 * presenter's ShareHelper. Kind 1 hides the loading indicator and starts a limit check whose
 * outcome goes to a new LimitResultHandler bound to the presenter.
 */
package unnamed;

import app.externalevents.ShareHelper;
import app.presenter.LimitResultHandler;
import app.presenter.SearchPresenter;

public final class ShareMessageAction
    extends kotlin.jvm.internal.Lambda<kotlin.Unit> implements kotlin.jvm.functions.Function0<kotlin.Unit> {
    public final int kind;
    /**
     * Cast to SearchPresenter on every invoke, so it must be one.
     */
    public final Object owner;

    @Override
    public final kotlin.Unit invoke() {
        switch (this.kind) {
            case 0:
                // Default-argument variant: mask 2 leaves the optional argument at its default.
                ShareHelper.shareText$default(((SearchPresenter)this.owner).shareHelper, ((SearchPresenter)this.owner).getString(com.prinora.fami.R.string.share_generic_message_default), null, 2);
                return kotlin.Unit.INSTANCE;
            // Loading is hidden before the limit check starts, so the indicator is gone whatever
            // the handler later does.
            case 1:
                ((SearchPresenter)this.owner).view.hideLoading();
                ((SearchPresenter)this.owner).limitHelper.check(new LimitResultHandler(((SearchPresenter)this.owner)));
                return kotlin.Unit.INSTANCE;
        }

        // Kinds other than 0 and 1 throw a NullPointerException.
        throw null;
    }

    public ShareMessageAction(int kind, Object owner) {
        super(0);
        this.kind = kind;
        this.owner = owner;
    }
}
