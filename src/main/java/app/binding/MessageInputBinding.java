/*
 * Groups already-found views of a message entry bar: the root, the text input, the send button and
 * two side panels. Instances come only from the constructor, which stores the views it is given;
 * getRoot() returns the root view.
 */
package app.binding;

import android.view.View;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;

public final class MessageInputBinding implements ViewBinding {
    @NonNull
    public final View rootView;

    @NonNull
    public final EditText inputView;

    @NonNull
    public final ImageButton sendButton;

    @NonNull
    public final LinearLayout leftPanel;

    @NonNull
    public final LinearLayout rightPanel;

    public MessageInputBinding(@NonNull View rootView,
                               @NonNull EditText inputView, 
                               @NonNull ImageButton sendButton,
                               @NonNull LinearLayout leftPanel, 
                               @NonNull LinearLayout rightPanel, 
                               @NonNull ProgressBar progressView) {
        this.rootView = rootView;
        this.inputView = inputView;
        this.sendButton = sendButton;
        this.leftPanel = leftPanel;
        this.rightPanel = rightPanel;
    }

    @Override
    @NonNull
    public View getRoot() {
        return rootView;
    }
}
