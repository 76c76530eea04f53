/*
 * Builds a modal hint dialog from the dialog_custom layout. Callers set a title, a message or a
 * custom content view, and up to three button listeners on the Builder, then call create(), which
 * inflates the layout, fills it and returns a CustomDialog. A button appears only when its
 * listener is set. A click forwards to that listener with the dialog and the matching
 * DialogInterface button constant, and the click itself does not dismiss the dialog. A message
 * takes priority over a content view. The result cannot be cancelled by the back key or by an
 * outside touch, so closing it is left to the listeners or the caller.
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

/**
 * 自定义Dialog
 */
@SuppressWarnings({"WeakerAccess", "deprecation", "unused"})
public class CustomDialog extends Dialog
{
    // Setters only store values in fields, and no view is touched until create(), so setters may
    // be called in any order. The context both inflates the layout and resolves string resources.
    @SuppressWarnings("WeakerAccess")
    public static class Builder
    {
        private Context context;
        private String positiveButtonLabel;
        private String neutralButtonLabel;
        private String negativeButtonLabel;
        /**
         * create() uses contentView only when this is null, so setting both shows the message and
         * ignores the view.
         */
        private String message;
        /**
         * Null means create() falls back to the HintTitle string resource. create() writes that
         * default back into this field, so later create() calls on the same Builder reuse it.
         */
        private String title = null;
        private View contentView;
        private DialogInterface.OnClickListener positiveListener;
        private DialogInterface.OnClickListener neutralListener;
        private DialogInterface.OnClickListener negativeListener;

        public Builder(Context context)
        {
            this.context = context;
        }

        /**
         * Each call inflates a fresh layout and makes a new dialog that the click listeners
         * capture, so repeated calls give independent dialogs wired to the same listeners.
         */
        public CustomDialog create()
        {
            LayoutInflater inflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            final CustomDialog dialog = new CustomDialog(context, R.style.Dialog);
            dialog.setCanceledOnTouchOutside(false);
            // Applies the fixed system UI visibility flags 5894 to the decor view.
            // ProgressActivity and the other dialogs in this package use the same value.
            dialog.getWindow().getDecorView().setSystemUiVisibility(5894);

            // The layout is inflated with a null parent, so the root's own layout params are not
            // applied. addContentView then gives it full width and wrap-content height.
            View layout = inflater.inflate(R.layout.dialog_custom, null);
            dialog.addContentView(layout, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

            // The default title resource is read here, at build time, rather than when the Builder
            // is constructed.
            if (title == null)
            {
                title = context.getResources().getString(R.string.HintTitle);
            }

            ((TextView)layout.findViewById(R.id.title)).setText(title);
            // set the confirm button
            if (positiveListener != null)
            {
                // The button is looked up and wired only when a listener exists. Otherwise the
                // else branch sets it to GONE, so it takes no space in the row.
                Button positiveButton = (Button)layout.findViewById(R.id.positiveButton);
                positiveButton.setOnClickListener(new View.OnClickListener()
                {
                    @Override
                    public void onClick(View v)
                    {
                        // The final local dialog is captured by the anonymous class, and
                        // BUTTON_POSITIVE is passed as the which argument.
                        positiveListener.onClick(dialog, DialogInterface.BUTTON_POSITIVE);
                    }
                });
                // A null or empty label keeps the text defined in the layout. For example, a label
                // of "" leaves the layout's default caption.
                if (!TextUtils.isEmpty(positiveButtonLabel))
                {
                    positiveButton.setText(positiveButtonLabel);
                }
            }
            else
            {
                // if no confirm button just set the visibility to GONE
                layout.findViewById(R.id.positiveButton).setVisibility(View.GONE);
            }
            // set the neutral button
            if (neutralListener != null)
            {
                Button neutralButton = (Button)layout.findViewById(R.id.neutralButton);
                neutralButton.setOnClickListener(new View.OnClickListener()
                {
                    @Override
                    public void onClick(View v)
                    {
                        // Reports BUTTON_NEUTRAL so a shared listener can tell this button from
                        // the other two.
                        neutralListener.onClick(dialog, DialogInterface.BUTTON_NEUTRAL);
                    }
                });
                if (!TextUtils.isEmpty(neutralButtonLabel))
                {
                    neutralButton.setText(neutralButtonLabel);
                }
            }
            else
            {
                // if no neutral button just set the visibility to GONE
                layout.findViewById(R.id.neutralButton).setVisibility(View.GONE);
            }
            // set the cancel button
            if (negativeListener != null)
            {
                Button negativeButton = (Button)layout.findViewById(R.id.negativeButton);
                negativeButton.setOnClickListener(new View.OnClickListener()
                {
                    @Override
                    public void onClick(View v)
                    {
                        // Reports BUTTON_NEGATIVE, and like the other buttons it does not close
                        // the dialog.
                        negativeListener.onClick(dialog, DialogInterface.BUTTON_NEGATIVE);
                    }
                });
                if (!TextUtils.isEmpty(negativeButtonLabel))
                {
                    negativeButton.setText(negativeButtonLabel);
                }
            }
            else
            {
                // if no cancel button just set the visibility to GONE
                layout.findViewById(R.id.negativeButton).setVisibility(View.GONE);
            }

            // set the content message
            if (message != null)
            {
                ((TextView)layout.findViewById(R.id.message)).setText(message);
            }
            else if (contentView != null)
            {
                // if no message set
                // add the contentView to the dialog body
                ((LinearLayout)layout.findViewById(R.id.content)).removeAllViews();
                // The content container's existing children are cleared first. LinearLayout params
                // are needed because that container is cast to LinearLayout. The margins of 20
                // left and right and 10 top and bottom are raw pixels.
                ViewGroup.MarginLayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                params.setMargins(20, 10, 20, 10);
                ((LinearLayout)layout.findViewById(R.id.content)).addView(contentView, params);
            }
            // Disables both outside-touch and back-key cancelling, so only a listener or code
            // holding the dialog can close it.
            dialog.setCanceledOnTouchOutside(false);
            dialog.setCancelable(false);
            return dialog;
        }

        /**
         * The view is added to the dialog's container in create(), so it must not already have a
         * parent there.
         */
        public Builder setContentView(View v)
        {
            contentView = v;
            return this;
        }

        public Builder setMessage(String message)
        {
            this.message = message;
            return this;
        }

        public Builder setNegativeButton(DialogInterface.OnClickListener listener)
        {
            negativeListener = listener;
            return this;
        }

        /**
         * Returns void, unlike most setters here, so it cannot sit inside a call chain.
         */
        public void setNegativeButtonLabel(String string)
        {
            negativeButtonLabel = string;
        }

        public Builder setNeutralButton(DialogInterface.OnClickListener listener)
        {
            neutralListener = listener;
            return this;
        }

        public void setNeutralButtonLabel(String string)
        {
            neutralButtonLabel = string;
        }

        public Builder setPositiveButton(DialogInterface.OnClickListener listener)
        {
            positiveListener = listener;
            return this;
        }

        public Builder setPositiveButtonLabel(String string)
        {
            positiveButtonLabel = string;
            return this;
        }

        /**
         * The resource is resolved immediately through the Builder's context. The CharSequence
         * from getText is cast to String.
         */
        public Builder setTitle(int title)
        {
            this.title = (String)context.getText(title);
            return this;
        }

        public Builder setMessage(int message)
        {
            this.message = (String)context.getText(message);
            return this;
        }

        public Builder setTitle(String title)
        {
            this.title = title;
            return this;
        }
    }

    // create() uses this themed form with R.style.Dialog.
    public CustomDialog(Context context, int theme)
    {
        super(context, theme);
    }

    public CustomDialog(Context context)
    {
        super(context);
    }
}
