/*
 * Builds a two-button hint dialog much like CustomDialog, but through a reusable buildDialog step
 * that takes a layout id and a dialog instance. A Builder subclass can therefore pass another
 * layout or dialog subclass, and it can read the protected fields. buildDialog wires the title,
 * buttons and body through a ViewFinder wrapped around the inflated layout. It stores that finder
 * on the dialog, so the dialog can reach the same views later.
 */
package velnelia.fishgame.ui.base;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import velnelia.fishgame.R;

public class CustomGameDialog extends Dialog
{

    /**
     * Set only by Builder.buildDialog. It stays null for a dialog made directly through a
     * constructor.
     */
    protected ViewFinder finder;

    public CustomGameDialog(Context context) {
        super(context);
    }

    public CustomGameDialog(Context context, int themeResId) {
        super(context, themeResId);
    }

    public static class Builder
	{
		protected Context context;
		protected String positiveButtonLabel;
		protected String negativeButtonLabel;
		protected String message;
		protected String title = null;
		protected View contentView;
		protected DialogInterface.OnClickListener positiveListener;
		protected DialogInterface.OnClickListener negativeListener;

		public Builder(Context context)
		{
			this.context = context;
		}

        /**
         * Runs these steps in order: apply window flags, inflate layoutId with no parent, attach
         * the layout, store the finder, then fill the title, buttons and body. It returns the same
         * dialog instance it was given.
         */
        protected CustomGameDialog buildDialog(int layoutId, final CustomGameDialog dialog)
        {
            LayoutInflater inflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            dialog.setCanceledOnTouchOutside(false);
            // Applies the fixed system UI visibility flags 5894, the same value used by the other
            // dialogs in this package.
            dialog.getWindow().getDecorView().setSystemUiVisibility(5894);
            View layout = inflater.inflate(layoutId, null);

            dialog.addContentView(layout, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

            ViewFinder finder = new ViewFinder(layout);
            // Kept on the dialog so code in the dialog can look up views in this layout after
            // building.
            dialog.finder = finder;

            // A null title becomes the HintTitle resource. The default is written back into the
            // field, so it persists for later builds.
            if (title == null)
            {
                title = context.getResources().getString(R.string.HintTitle);
            }

            finder.setText(R.id.title, title);
            // set the confirm button
            if (positiveListener != null)
            {
                // The lambda captures the final dialog parameter and reports BUTTON_POSITIVE. The
                // click does not dismiss the dialog.
                finder.onClick(R.id.positiveButton, v -> positiveListener.onClick(dialog, DialogInterface.BUTTON_POSITIVE));
                // A null or empty label leaves the button text from the layout.
                if (!TextUtils.isEmpty(positiveButtonLabel))
                {
                    finder.setText(R.id.positiveButton, positiveButtonLabel);
                }
            }
            else
            {
                // if no confirm button just set the visibility to GONE
                finder.setVisibility(R.id.positiveButton, View.GONE);
            }
            // set the cancel button
            if (negativeListener != null)
            {
                // Reports BUTTON_NEGATIVE to the listener, and the dialog stays open unless the
                // listener closes it.
                finder.onClick(R.id.negativeButton, v -> negativeListener.onClick(dialog, DialogInterface.BUTTON_NEGATIVE));
                if (!TextUtils.isEmpty(negativeButtonLabel))
                {
                    finder.setText(R.id.negativeButton, negativeButtonLabel);
                }
            }
            else
            {
                // if no cancel button just set the visibility to GONE
                finder.setVisibility(R.id.negativeButton, View.GONE);
            }

            // set the content message
            if (message != null)
            {
                // A message wins over contentView. When message is set, contentView is ignored.
                finder.setText(R.id.message, message);
            }
            else if (contentView != null)
            {
                // if no message set
                // add the contentView to the dialog body
                LinearLayout contentLayout = finder.find(R.id.content);
                contentLayout.removeAllViews();
                ViewGroup.MarginLayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                // These margins of 20 and 10 are pixels. They are applied after the container's
                // existing children are removed.
                params.setMargins(20, 10, 20, 10);
                contentLayout.addView(contentView, params);
            }
            dialog.setCanceledOnTouchOutside(false);
            // Neither the back key nor an outside touch can cancel the dialog.
            dialog.setCancelable(false);
            return dialog;
        }

        /**
         * The default build uses the dialog_custom_game layout and the Dialog style. A subclass
         * can call buildDialog with its own layout and dialog.
         */
        public CustomGameDialog create()
        {
            return buildDialog(R.layout.dialog_custom_game, new CustomGameDialog(context, R.style.Dialog));
        }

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
		 * Returns void, so it cannot be chained like most other setters.
		 */
		public void setNegativeButtonLabel(String string)
		{
			negativeButtonLabel = string;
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
}
