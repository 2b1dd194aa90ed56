/*
 * Handles clicks on the buttons of a MarkerDetailsDialog, with mode choosing the action. Mode 0
 * hides the notify and directions buttons and shows the cancel-notify and send-SMS buttons. When
 * the user's device status is known, mode 0 also fills two explanation texts: one pair if GPS is
 * off, another if the signal is NO_SIGNAL, with the user name in bold in the first line. Modes 1
 * and 3 run the dialog's directions and SMS callbacks, and modes 2 and 3 call showDefaultButtons.
 */
package unnamed;

import android.content.Context;
import android.content.res.Resources;
import android.text.SpannableString;
import android.text.style.CharacterStyle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import app.dialog.MarkerDetailsDialog;
import app.main.ui.widget.FontSpanFactory;
import com.prinora.domain.entity.DeviceStatus;
import com.prinora.domain.entity.RealtimeInfo;
import com.prinora.fami.R;
import kotlin.jvm.internal.Intrinsics;
import kotlin.text.StringsKt;

public final class NoSignalBannerClickListener implements View.OnClickListener {
    public final int mode;
    /**
     * Holds the MarkerDetailsDialog, which every branch casts to before use.
     */
    public final Object sheet;

    @Override
    public final void onClick(View view) {
        switch (mode) {
            case 0: {
                MarkerDetailsDialog markerDetailsDialog = (MarkerDetailsDialog) sheet;
                Button button = markerDetailsDialog.notifyUserButton;
                // Each lateinit view is checked before use; an unset one throws an
                // UninitializedPropertyAccessException naming the property.
                if (button == null) {
                    Intrinsics.throwUninitializedPropertyAccessException("mBtnNotifyUser");
                    throw null;
                }
                button.setVisibility(View.GONE);
                button = markerDetailsDialog.getDirectionsButton;
                if (button == null) {
                    Intrinsics.throwUninitializedPropertyAccessException("mBtnGetDirections");
                    throw null;
                }
                button.setVisibility(View.GONE);
                button = markerDetailsDialog.cancelNotifyButton;
                if (button == null) {
                    Intrinsics.throwUninitializedPropertyAccessException("mBtnCancelNotifyUser");
                    throw null;
                }
                // After this step, of the four buttons only cancel-notify and send-SMS are
                // visible.
                button.setVisibility(View.VISIBLE);
                button = markerDetailsDialog.sendSmsButton;
                if (button == null) {
                    Intrinsics.throwUninitializedPropertyAccessException("mBtnSendSms");
                    throw null;
                }
                button.setVisibility(View.VISIBLE);
                RealtimeInfo realtimeInfo = markerDetailsDialog.user.realtimeInfo;
                // Without realtime info or a device status, the text views are left untouched and
                // only the button swap has happened.
                if (realtimeInfo != null) {
                    DeviceStatus deviceStatus = realtimeInfo.deviceStatus;
                    if (deviceStatus != null) {
                        String username;
                        CharacterStyle[] spans;
                        TextView textView;
                        Context context;
                        Resources resources;
                        // GPS off is tested first, so a device with GPS off and no signal gets the
                        // GPS texts.
                        if (!deviceStatus.gpsEnabled) {
                            textView = markerDetailsDialog.noSignalText1;
                            if (textView == null) {
                                Intrinsics.throwUninitializedPropertyAccessException("mTvNoSignal1");
                                throw null;
                            }
                            context = markerDetailsDialog.getContext();
                            Intrinsics.checkNotNullExpressionValue(context, "context");
                            username = markerDetailsDialog.user.username;
                            // The only span applied is a bold font span.
                            spans = new CharacterStyle[]{FontSpanFactory.fromFontId(R.font.sf_bold)};
                            Intrinsics.checkNotNullParameter(context, "context");
                            Intrinsics.checkNotNullParameter(username, "dynamicString");
                            Intrinsics.checkNotNullParameter(spans, "dynamicSpans");
                            resources = context.getResources();
                            String string2 = resources.getString(R.string.no_gps_explication1);
                            Intrinsics.checkNotNullExpressionValue(string2, "resources.getString(formatStringId)");
                            // Locate the placeholder so the user name can be styled in bold
                            int indexOf = StringsKt.indexOf(string2, "%s", 0, false);
                            // Falls back to the positional placeholder when the template has no
                            // plain %s. For a template "Hi %s!" the index is 3; formatted with the
                            // name "Ana", the bold span covers offsets 3 to 6.
                            if (indexOf < 0) {
                                indexOf = StringsKt.indexOf(string2, "%1$s", 0, false);
                            }
                            // The name is formatted in by getString, while the span offsets come
                            // from the unformatted template.
                            SpannableString spannableString = new SpannableString(resources.getString(R.string.no_gps_explication1, new Object[]{username}));
                            int length = spans.length;
                            for (int i = 0; i < length; i++) {
                                // Flag 33 is SPAN_EXCLUSIVE_EXCLUSIVE, so the span covers just the
                                // name and does not grow when text is inserted at its edges.
                                spannableString.setSpan(spans[i], indexOf, username.length() + indexOf, 33);
                            }
                            textView.setText(spannableString);
                            textView = markerDetailsDialog.noSignalText2;
                            if (textView == null) {
                                Intrinsics.throwUninitializedPropertyAccessException("mTvNoSignal2");
                                throw null;
                            }
                            // The second line is plain text with no spans.
                            textView.setText(markerDetailsDialog.getContext().getString(R.string.no_gps_explication2));
                        } else if (deviceStatus.signal == DeviceStatus.SignalType.NO_SIGNAL) {
                            TextView textView2 = markerDetailsDialog.noSignalText1;
                            if (textView2 == null) {
                                Intrinsics.throwUninitializedPropertyAccessException("mTvNoSignal1");
                                throw null;
                            }
                            context = markerDetailsDialog.getContext();
                            Intrinsics.checkNotNullExpressionValue(context, "context");
                            username = markerDetailsDialog.user.username;
                            spans = new CharacterStyle[]{FontSpanFactory.fromFontId(R.font.sf_bold)};
                            Intrinsics.checkNotNullParameter(context, "context");
                            Intrinsics.checkNotNullParameter(username, "dynamicString");
                            Intrinsics.checkNotNullParameter(spans, "dynamicSpans");
                            resources = context.getResources();
                            String string3 = resources.getString(R.string.no_signal_explication1);
                            Intrinsics.checkNotNullExpressionValue(string3, "resources.getString(formatStringId)");
                            // Uses the same placeholder search as the GPS branch, on the no-signal
                            // template.
                            int indexOf2 = StringsKt.indexOf(string3, "%s", 0, false);
                            if (indexOf2 < 0) {
                                indexOf2 = StringsKt.indexOf(string3, "%1$s", 0, false);
                            }
                            SpannableString spannableString2 = new SpannableString(resources.getString(R.string.no_signal_explication1, new Object[]{username}));
                            int length2 = spans.length;
                            for (int i2 = 0; i2 < length2; i2++) {
                                spannableString2.setSpan(spans[i2], indexOf2, username.length() + indexOf2, 33);
                            }
                            textView2.setText(spannableString2);
                            TextView textView3 = markerDetailsDialog.noSignalText2;
                            if (textView3 == null) {
                                Intrinsics.throwUninitializedPropertyAccessException("mTvNoSignal2");
                                throw null;
                            }
                            // Uses the default variant of the second no-signal text.
                            textView3.setText(markerDetailsDialog.getContext().getString(R.string.no_signal_explication2_default));
                        }
                        // Both text views are made visible whenever a device status exists,
                        // whichever branch ran.
                        TextView textView4 = markerDetailsDialog.noSignalText1;
                        if (textView4 == null) {
                            Intrinsics.throwUninitializedPropertyAccessException("mTvNoSignal1");
                            throw null;
                        }
                        textView4.setVisibility(View.VISIBLE);
                        TextView textView5 = markerDetailsDialog.noSignalText2;
                        if (textView5 == null) {
                            Intrinsics.throwUninitializedPropertyAccessException("mTvNoSignal2");
                            throw null;
                        }
                        textView5.setVisibility(View.VISIBLE);
                    }
                }
                return;
            }
            case 1:
                ((MarkerDetailsDialog) sheet).onGetDirectionsClick.invoke();
                return;
            case 2:
                // Mode 2 calls showDefaultButtons and does nothing else.
                MarkerDetailsDialog.showDefaultButtons((MarkerDetailsDialog) sheet);
                return;
            case 3:
                ((MarkerDetailsDialog) sheet).onSendSmsClick.invoke();
                MarkerDetailsDialog.showDefaultButtons((MarkerDetailsDialog) sheet);
                return;
            default:
                // Modes outside 0 to 3 throw a NullPointerException.
                throw null;
        }
    }

    public NoSignalBannerClickListener(int i, Object obj) {
        this.mode = i;
        this.sheet = obj;
    }
}
