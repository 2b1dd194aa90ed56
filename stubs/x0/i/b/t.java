// Stands for androidx RemoteInput under its short name: the constructor takes the result key, label, choices,
// free-form flag, edit-choices mode, extras and allowed data types; a() builds the androidx input from them.
package x0.i.b;

import android.os.Bundle;

import androidx.core.app.RemoteInput;

import java.util.Set;

public class t {
    private final RemoteInput.Builder builder;

    public t(String resultKey, CharSequence label, CharSequence[] choices, boolean allowFreeFormInput,
             int editChoicesBeforeSending, Bundle extras, Set<String> allowedDataTypes) {
        builder = new RemoteInput.Builder(resultKey)
                .setLabel(label)
                .setChoices(choices)
                .setAllowFreeFormInput(allowFreeFormInput)
                .setEditChoicesBeforeSending(editChoicesBeforeSending)
                .addExtras(extras);
        for (String type : allowedDataTypes) builder.setAllowDataType(type, true);
    }

    RemoteInput a() { return builder.build(); }
}
