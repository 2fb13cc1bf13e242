/*
 * Password field that applies AsteriskPasswordTransformationMethod when built from XML and, after
 * initEditText, swaps the system keyboard for a PosSoftInputPop. Every touch hides the soft
 * keyboard and is consumed; only on I9000S (any case) or SQ27 models does a press open the pop, or
 * close it when it already shows for this field and setClickToShield(true) was called.
 */
package com.selderix.pos.view.custom;

import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

/**
 * @description 输入框
 */
public class PassEditText extends EditText {

	private boolean toShielded = false;

	public PassEditText(Context context) {
		super(context);
	}

	public PassEditText(Context context, AttributeSet attrs) {
		super(context, attrs);
		// 设置星号格式
		this.setTransformationMethod(new AsteriskPasswordTransformationMethod());
	}

	public PassEditText(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	/**
	 * 初始化密码输入框
	 * 
	 * @param mPop
	 */
	public void initEditText(final PosSoftInputPop mPop) {
		this.setOnTouchListener(new OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {

				InputMethodManager imm = (InputMethodManager) getContext()
						.getSystemService(getContext().INPUT_METHOD_SERVICE);
				imm.hideSoftInputFromWindow(v.getWindowToken(), 0);

				if (Build.MODEL.toUpperCase().equals("I9000S")
						|| Build.MODEL.equals("SQ27")) {

					if (event.getAction() == MotionEvent.ACTION_DOWN) {
						if (mPop.isShow()
								&& mPop.isShowEditTextEqual(PassEditText.this)) {
							if (toShielded) {
								mPop.dismissPop();
							}
						} else {
							mPop.shwoWindow(PassEditText.this);
						}
					}
				}
				// Consuming the touch stops the default handling that would raise the system
				// keyboard.
				return true;
			}
		});
		this.setOnFocusChangeListener(new OnFocusChangeListener() {
			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				if (hasFocus) {
					// Puts the cursor after the last character whenever the field gains focus.
					PassEditText.this.setSelection(PassEditText.this.getText()
							.length());
				}
			}
		});
	}

	/**
	 * 再次点击是否隐藏
	 * 
	 * @param toShielded
	 */
	public void setClickToShield(boolean toShielded) {
		this.toShielded = toShielded;
	}

}
