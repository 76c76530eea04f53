/*
 * Shows one message's title, content and date in a modal dialog that an outside touch does not
 * close, and marks the message read while the dialog is built. The read flag is set on the passed
 * MessageData and written to the system or the user message table, chosen by msgType, where 0
 * selects the system one. Pressing OK closes the dialog and then runs the optional listener from
 * setOnClickListener, which the list fragment uses to reload its rows.
 */
package velnelia.fishgame.ui.message;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;

import androidx.fragment.app.DialogFragment;

import java.text.Format;
import java.text.SimpleDateFormat;

import velnelia.fishgame.R;
import velnelia.fishgame.db.MessageSystemDB;
import velnelia.fishgame.db.MessageUserDB;
import velnelia.fishgame.network.data.MessageData;
import velnelia.fishgame.ui.base.ViewFinder;

public class MessageDialog extends DialogFragment {
    /**
     * Must be non-null when the dialog is built, because onCreateDialog reads its fields directly.
     */
    private final MessageData data;
    private final int msgType;
    private View.OnClickListener clickListener;
    ViewFinder finder;

    public MessageDialog(MessageData data, int msgType) {
        this.data = data;
        this.msgType = msgType;
    }

    /**
     * Used when the framework re-creates the shown dialog, after a rotation or a process restore.
     */
    public MessageDialog() {
        this(null, 0);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A re-created dialog has lost the message and its listener, so it closes.
        if (savedInstanceState != null) {
            dismiss();
        }
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Dialog dialog = new Dialog(getActivity(), R.style.Dialog);
        dialog.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        dialog.setCanceledOnTouchOutside(false);

        dialog.getWindow().getDecorView().setSystemUiVisibility(5894);

        LayoutInflater inflater = (LayoutInflater) getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View view = inflater.inflate(R.layout.dialog_message, null);

        finder = new ViewFinder(view);

        // Dates show to the minute on a 24-hour clock.
        Format format = new SimpleDateFormat("yyyy-MM-dd HH:mm");

        String.format("mMessageData: %s", data.toString());
        finder.setText(R.id.tv_title, data.title);
        finder.setText(R.id.tv_content, data.content);
        // updateTime goes to Format.format as an object, and SimpleDateFormat takes a Number as
        // milliseconds since the epoch.
        finder.setText(R.id.tv_date, format.format(data.updateTime));

        finder.onClick(R.id.btn_ok, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The dialog closes before the listener runs; with no listener set, OK only closes
                // it.
                dismiss();

                if (clickListener != null) {
                    clickListener.onClick(v);
                }
            }
        });

        dialog.setContentView(view);

        // Only an unread message is written back, so reopening a message that is already read
        // causes no database write.
        if (!data.read) {
            data.read = true;
            if (msgType == 0) {
                MessageSystemDB.update(getActivity(), data, true);
            } else {
                MessageUserDB.update(getActivity(), data, true);
            }
        }

        return dialog;
    }

    public void setOnClickListener(View.OnClickListener listener) {
        clickListener = listener;
    }
}
