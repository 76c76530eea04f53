/*
 * Builds a bounded integer editor from an inflated layout: an EditText between an add and a
 * subtract image button. The buttons step the number by one within minValue and maxValue, and each
 * step is first offered to an optional before-change listener that may refuse it. Every text
 * change, whether typed or set in code, passes through one TextWatcher. That watcher replaces
 * empty text with 0, clamps the value to the bounds, then signals the optional Handler and the
 * after-change listener.
 */
package velnelia.fishgame.ui.base;

import android.content.Context;
import android.os.Handler;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;

import velnelia.fishgame.R;

/**
 * EditText+Btn*2 的数字编辑器
 */
public class SwNumEdit extends LinearLayout
{
	public interface BeforeValueChangeListener {
		/**
		 * 在值被更改之前被调用
		 * @param v 要改成的新的值
		 * @return true：允许更改；false：拒绝更改
		 */
		boolean allowValueChange(int v);
	}

	public interface OnValueChangedListener {
		/**
		 * 在值被更改之后被调用
		 * @param sw 本部件
		 */
		void onValueChanged(SwNumEdit sw);
	}

	/* widgets */
	private ImageView addButton; //增加按钮
	private ImageView decButton; //减少按钮
	private EditText editText; //数字编辑
	private Handler myHandler = null; //如果非空，则在值被编辑后向该Handler发送数据
	/**
	 * These are inclusive bounds: the buttons stop at them, and the watcher clamps typed or set
	 * values into them.
	 */
	private int minValue = 0; //最小值
	private int maxValue = 9999; //最大值
	private boolean editable = true;
	public OnValueChangedListener mOnValueChangedListener = null; //值改变事件
	public BeforeValueChangeListener mBeforeValueAddListener = null; //值改变之前事件
	public BeforeValueChangeListener mBeforeValueDecListener = null; //值改变之前事件

	public SwNumEdit(Context context) {
		this(context, null);
	}
	
	public SwNumEdit(final Context context, AttributeSet attrs)
	{
		super(context, attrs);
		//设置结构
		LayoutInflater inflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		inflater.inflate(R.layout.widget_numedit, this);
		//设置组件
		addButton = (ImageView) findViewById(R.id.btnAdd);
		decButton = (ImageView) findViewById(R.id.btnDec);

		//为两个btn添加事件处理器
		addButton.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Empty text becomes 0 before parsing, and that setText runs the watcher, which
				// may raise it to minValue. Example: with value 5 and max 9999, the add listener
				// is asked about 6; if it agrees, the text becomes 6 and the watcher notifies.
				if (editText.getText().toString().isEmpty())
					editText.setText("0");
				int num = Integer.parseInt(editText.getText().toString());
				if (num < maxValue) {
					int newValue = num + 1;
					boolean transientOk = true;
					if (mBeforeValueAddListener != null)
						transientOk = mBeforeValueAddListener.allowValueChange(newValue);
					if (transientOk)
						editText.setText(Integer.valueOf(newValue).toString());
				}
			}
		});
		decButton.setOnClickListener(v -> {
			int num = Integer.parseInt(editText.getText().toString());
			if (num > minValue) {
				int newValue = num - 1;
				boolean transientOk = true;
				if (mBeforeValueDecListener != null)
					transientOk = mBeforeValueDecListener.allowValueChange(newValue);
				if (transientOk)
					editText.setText(Integer.valueOf(newValue).toString());
			}
		});
		//editText
		editText = (EditText) findViewById(R.id.edtNum);
		editText.setText("0");
		editText.addTextChangedListener(new TextWatcher()
		{
			@Override
			public void afterTextChanged(Editable s)
			{
				// Each setText in this method re-enters the watcher, which clamps and notifies for
				// the new text before this outer call resumes and notifies again.
				if (editText.getText().toString().equals(""))
				{
					editText.setText("0");
				}
				
				int tmp = Integer.parseInt(editText.getText().toString());
				
				// Example: with maxValue 9999, typing 12000 is rewritten to 9999.
				if (tmp > maxValue)
				{
					editText.setText(Integer.valueOf(maxValue).toString());
				}else if(tmp < minValue) {
					editText.setText(Integer.valueOf(minValue).toString());
				}

				if (myHandler != null)
				{
					myHandler.sendEmptyMessage(0);
				}
				if (mOnValueChangedListener != null) {
					mOnValueChangedListener.onValueChanged(SwNumEdit.this);
				}
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
				
				
			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				
				
			}
			
		});
		
		
	}

	public void clearNum()
	{
		editText.setText("0");
	}

	public int getMaxValue()
	{
		return maxValue;
	}

	public int getMinValue()
	{
		return minValue;
	}
	
	public Handler getMyHandler()
	{
		return myHandler;
	}

	public int getNum()
	{
		// Empty text is treated as minValue and written back, so the field and the return value
		// agree.
		if (editText.getText().toString().isEmpty()) {
			editText.setText(Integer.toString(minValue));
			return minValue;
		}else
			return Integer.parseInt(editText.getText().toString());
	}

	public void setBeforeValueAddListener(BeforeValueChangeListener listener) {
		mBeforeValueAddListener = listener;
	}

	public void setBeforeValueDecListener(BeforeValueChangeListener listener) {
		mBeforeValueDecListener = listener;
	}
	
	public void setEditable(boolean _editable)
	{
		editable = _editable;
		// The EditText accepts input only while both this flag and the widget's enabled state are
		// true; setEnabled applies the same rule.
		editText.setEnabled(editable && isEnabled());
	}

	@Override
	public void setEnabled(boolean enable)
	{
		super.setEnabled(enable);
		addButton.setEnabled(enable);
		decButton.setEnabled(enable);
		editText.setEnabled(enable && editable);
		
	}

	public void setMaxValue(int maxValue)
	{
		// The shown number is not re-clamped here; the new bound takes effect at the next text
		// change or button press.
		this.maxValue = maxValue;
	}

	public void setMinValue(int minValue)
	{
		this.minValue = minValue;
	}

	public void setMyHandler(Handler myHandler)
	{
		this.myHandler = myHandler;
	}
	
	public void setNum(int num)
	{
		// Goes through the watcher, so an out-of-range value is clamped and the listeners are
		// notified.
		editText.setText(Integer.valueOf(num).toString());
	}

	public void setOnValueChangedListener(OnValueChangedListener listener) {
		mOnValueChangedListener = listener;
	}
}
