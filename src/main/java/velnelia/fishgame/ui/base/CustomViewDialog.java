/*
 * Shows an arbitrary view inside the dialog_custom_view layout with at most one button. create()
 * inflates the layout, wires the single positive button to the listener or hides it, and swaps in
 * the content view. The constructors disable back-key cancelling, and create() also disables
 * outside-touch cancelling. There is no title or message support.
 */
package velnelia.fishgame.ui.base;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;

import velnelia.fishgame.R;

/**
 * 自定义带View的Dialog
 */
public class CustomViewDialog extends Dialog
{

	public static class Builder
	{
		private Context context;
		private DialogInterface.OnClickListener buttonListener;
		private View contentView;

		public Builder(Context context)
		{
			this.context = context;
		}

		public CustomViewDialog create()
		{
			LayoutInflater inflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			final CustomViewDialog dialog = new CustomViewDialog(context, R.style.Dialog);

			View layout = inflater.inflate(R.layout.dialog_custom_view, null);
			// The layout is inflated with no parent, then attached at full width and wrap-content
			// height.
			dialog.addContentView(layout, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

			// set the confirm button
			if (buttonListener != null)
			{
				// Wired only when setButton supplied a listener. Without one the button is set to
				// GONE.
				Button positiveButton = layout.findViewById(R.id.positiveButton);
				positiveButton.setOnClickListener(new View.OnClickListener()
				{
					@Override
					public void onClick(View v)
					{
						// Reports BUTTON_POSITIVE and leaves the dialog open. Closing it is up to
						// the listener.
						buttonListener.onClick(dialog, DialogInterface.BUTTON_POSITIVE);
					}
				});

			}
			else
			{
				// if no confirm button just set the visibility to GONE
				layout.findViewById(R.id.positiveButton).setVisibility(View.GONE);
			}

			// add the contentView to the dialog body
			if (contentView != null)
			{
				// Everything the layout placed in the content container is removed before
				// contentView is added with 20 and 10 pixel margins. With no contentView, the
				// layout's own children stay.
				LinearLayout linear = layout.findViewById(R.id.content);
				linear.removeAllViews();
				ViewGroup.MarginLayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
				params.setMargins(20, 10, 20, 10);
				linear.addView(contentView, params);
			}
			dialog.setCanceledOnTouchOutside(false);
			// Unlike the other builders here, these flags are set after the content is attached.
			// The value 5894 matches the one used elsewhere in this package.
			dialog.getWindow().getDecorView().setSystemUiVisibility(5894);
			return dialog;
		}

		/**
		 * 设置按钮事件
		 * 
		 * @param listener 按钮点击事件
		 * @return 当前Builder
		 */
		public Builder setButton(DialogInterface.OnClickListener listener)
		{
			buttonListener = listener;
			return this;
		}

		/**
		 * 设置Dialog的Content
		 * 
		 * @param v 内容View
		 * @return 当前Builder
		 */
		public Builder setContentView(View v)
		{
			contentView = v;
			return this;
		}
	}

	public CustomViewDialog(Context context, int theme)
	{
		super(context, theme);
		// Set in the constructor, so it holds even for dialogs made without the Builder.
		setCancelable(false); // 禁止通过返回键取消对话框
	}

    public CustomViewDialog(Context context)
    {
        super(context);
        setCancelable(false);
    }
}
