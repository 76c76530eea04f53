/*
 * Builds a blue-styled hint dialog through a Builder that collects a title, a message or custom
 * content, button listeners and labels. create inflates dialog_custom_blue, fills it from those
 * values and returns the dialog. The button handlers only call the supplied listener, so that
 * listener has to dismiss the dialog itself.
 */
package velnelia.fishgame.ui.base;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import velnelia.fishgame.R;

public class CustomBlueDialog extends Dialog {

    public CustomBlueDialog(Context context, int themeResId) {
        super(context, themeResId);
    }

    public CustomBlueDialog(Context context) {
        super(context);
    }

    public static class Builder {
        private Context context;
        /**
         * A null listener hides its button in create; the label setters only matter when the
         * matching listener is set.
         */
        private DialogInterface.OnClickListener positiveButtonClickListener, negativeButtonClickListener;
        private String title = null;
        private String message, positiveButtonLabel, negativeButtonLabel;
        private View contentView;

        public Builder(Context context) {
            this.context = context;
        }

        public CustomBlueDialog create() {
            LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

            // instantiate the dialog with the custom Theme
            final CustomBlueDialog dialog = new CustomBlueDialog(context, R.style.Dialog);
            dialog.setCanceledOnTouchOutside(false);
            dialog.getWindow().getDecorView().setSystemUiVisibility(
                    View.SYSTEM_UI_FLAG_HIDE_NAVIGATION |
                            View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY |
                            View.SYSTEM_UI_FLAG_FULLSCREEN |
                            View.SYSTEM_UI_FLAG_LAYOUT_STABLE |
                            View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN |
                            View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
            );
            View layout = inflater.inflate(R.layout.dialog_custom_blue, null);
            dialog.addContentView(layout, new ViewGroup.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

            // A missing title defaults to HintTitle. The default is written into the builder, so a
            // second create from the same builder keeps it.
            if (null == title) {
                this.title = context.getResources().getString(R.string.HintTitle);
            }
            // set the dialog title
            ((TextView) layout.findViewById(R.id.title)).setText(title);
            // set the confirm button
            if (positiveButtonClickListener != null) {
                Button positiveButton = (Button) layout.findViewById(R.id.positiveButton);
                positiveButton.setOnClickListener(new View.OnClickListener() {
                    public void onClick(View v) {
                        positiveButtonClickListener.onClick(dialog, DialogInterface.BUTTON_POSITIVE);
                    }
                });

                // A null or empty label leaves the button text from the layout.
                if (!TextUtils.isEmpty(positiveButtonLabel)) {
                    positiveButton.setText(positiveButtonLabel);
                }
            } else {
                // Without a listener the button is GONE and takes no space in the layout.
                layout.findViewById(R.id.positiveButton).setVisibility(View.GONE);
            }

            // set the cancel button
            if (negativeButtonClickListener != null) {
                Button negativeButton = (Button) layout.findViewById(R.id.negativeButton);
                negativeButton.setOnClickListener(new View.OnClickListener() {
                    public void onClick(View v) {
                        // The negative listener receives BUTTON_NEGATIVE, so one listener can
                        // serve both buttons by checking which.
                        negativeButtonClickListener.onClick(dialog, DialogInterface.BUTTON_NEGATIVE);
                    }
                });

                if (!TextUtils.isEmpty(negativeButtonLabel)) {
                    negativeButton.setText(negativeButtonLabel);
                }
            } else {
                layout.findViewById(R.id.negativeButton).setVisibility(View.GONE);
            }
            // set the content message
            if (message != null) {
                ((TextView) layout.findViewById(R.id.message)).setText(message);
            } else if (contentView != null) {
                // if no message set add the contentView to the dialog body
                ((LinearLayout) layout.findViewById(R.id.content)).removeAllViews();
                // A message takes precedence over contentView: when both are set, contentView is
                // not added. Otherwise the content area is emptied and the view is added with
                // margins of 20 px left and right and 10 px top and bottom, since setMargins takes
                // pixels.
                ViewGroup.MarginLayoutParams lp = new LinearLayout.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT,
                        ViewGroup.LayoutParams.WRAP_CONTENT);
                lp.setMargins(20, 10, 20, 10);
                ((LinearLayout) layout.findViewById(R.id.content)).addView(contentView, lp);
            }
            dialog.setCanceledOnTouchOutside(false);
            // Turning off cancelable also blocks the back key, so the dialog must be closed in
            // code, for example by a button listener calling dismiss.
            dialog.setCancelable(false);
            return dialog;
        }

        public Builder setContentView(View v) {
            this.contentView = v;
            return this;
        }

        public Builder setMessage(String message) {
            this.message = message;
            return this;
        }

        public Builder setMessage(int message) {
            this.message = (String) context.getText(message);
            return this;
        }

        public Builder setNegativeButton(DialogInterface.OnClickListener listener) {
            this.negativeButtonClickListener = listener;
            return this;
        }

        /**
         * Unlike the other setters this returns nothing, so it cannot sit in a call chain.
         */
        public void setNegativeButtonLabel(String negativeButtonLabel) {
            this.negativeButtonLabel = negativeButtonLabel;
        }

        public Builder setPositiveButton(DialogInterface.OnClickListener listener) {
            this.positiveButtonClickListener = listener;
            return this;
        }

        public Builder setPositiveButtonLabel(String positiveButtonLabel) {
            this.positiveButtonLabel = positiveButtonLabel;
            return this;
        }

        public Builder setTitle(int title) {
            this.title = (String) context.getText(title);
            return this;
        }

        public Builder setTitle(String title) {
            this.title = title;
            return this;
        }
    }
}
