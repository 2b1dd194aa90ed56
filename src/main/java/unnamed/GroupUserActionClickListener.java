/*
 * Click listener for a GroupUserDialog. It hands the dialog's groupUser to one of the dialog's
 * optional callbacks, falls back to trackAction, and then dismisses the dialog. Kind 0 promotes or
 * demotes, kind 2 removes the user, and kinds 1 and 3 both send a message. Dismiss always comes
 * last, so callbacks and tracking run while the dialog is still showing.
 */
package unnamed;

import android.view.View;

import app.dialog.GroupUserDialog;
import com.prinora.domain.entity.GroupUser;

public final class GroupUserActionClickListener
    implements View.OnClickListener {
    public final int kind;
    public final Object owner;

    public GroupUserActionClickListener(int kind, Object owner) {
        super();
        this.kind = kind;
        this.owner = owner;
    }

    @Override
    public final void onClick(View view) {
        kotlin.jvm.functions.Function1<GroupUser, kotlin.Unit> callback;
        GroupUserDialog dialog;
        switch (this.kind) {
            case 0:
                dialog = (GroupUserDialog)this.owner;
                GroupUser groupUser = dialog.groupUser;
                // isAdmin picks the opposite role. An admin is demoted through
                // demoteAdminCallback, and a non-admin is promoted through promoteCallback.
                if(groupUser.isAdmin) {
                    callback = dialog.demoteAdminCallback;
                    // With no callback, only trackAction runs. With a callback, it is invoked
                    // first, and trackAction runs only if it returns null, which a Kotlin function
                    // returning Unit never does.
                    if(callback == null || callback.invoke(groupUser) == null) {
                        GroupUserDialog.trackAction(((GroupUserDialog)this.owner), "demote admin to user");
                    }
                }
                else {
                    callback = dialog.promoteCallback;
                    if(callback == null || callback.invoke(groupUser) == null) {
                        GroupUserDialog.trackAction(((GroupUserDialog)this.owner), "promote user to admin");
                    }
                }

                ((GroupUserDialog)this.owner).dismiss();
                return;
            case 1:
                dialog = (GroupUserDialog)this.owner;
                callback = dialog.sendMessageCallback;
                // Kinds 1 and 3 are identical: sendMessageCallback gets the user, with the same
                // null-result rule for tracking.
                if(callback == null || callback.invoke(dialog.groupUser) == null) {
                    GroupUserDialog.trackAction(((GroupUserDialog)this.owner), "send message");
                }

                ((GroupUserDialog)this.owner).dismiss();
                return;
            case 2:
                dialog = (GroupUserDialog)this.owner;
                callback = dialog.removeUserCallback;
                if(callback == null || callback.invoke(dialog.groupUser) == null) {
                    GroupUserDialog.trackAction(((GroupUserDialog)this.owner), "remove user");
                }

                ((GroupUserDialog)this.owner).dismiss();
                return;
            case 3:
                dialog = (GroupUserDialog)this.owner;
                callback = dialog.sendMessageCallback;
                if(callback == null || callback.invoke(dialog.groupUser) == null) {
                    GroupUserDialog.trackAction(((GroupUserDialog)this.owner), "send message");
                }

                ((GroupUserDialog)this.owner).dismiss();
                return;
        }

        // Any other kind throws a NullPointerException.
        throw null;
    }
}
