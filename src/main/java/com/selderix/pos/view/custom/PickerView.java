/*
 * A NumberPicker that shows a string array instead of numbers and reports the chosen string to
 * onSelect. Values are array indexes from 0 to the array length minus 1.
 */
package com.selderix.pos.view.custom;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.NumberPicker;

/**
 * 滚动选择器：显示一组文字，滚动选中时回调 onSelect(选中的文字)
 */
public class PickerView extends NumberPicker {

    public PickerView(Context context) {
        this(context, null);
    }

    public PickerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Stops the picker's inner text field from taking focus, so it cannot be typed into or
        // raise the keyboard.
        setDescendantFocusability(FOCUS_BLOCK_DESCENDANTS);
    }

    public void setData(String[] data) {
        // Clears the old strings first, so changing the range does not check the old array against
        // the new bounds.
        setDisplayedValues(null);
        setMinValue(0);
        setMaxValue(data.length - 1);
        setDisplayedValues(data);
    }

    public void setSelected(int index) {
        setValue(index);
    }

    public void setOnSelectListener(final onSelectListener listener) {
        setOnValueChangedListener(new OnValueChangeListener() {
            @Override
            public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
                // newVal is an index, so it maps straight to the shown string.
                listener.onSelect(picker.getDisplayedValues()[newVal]);
            }
        });
    }

    public interface onSelectListener {
        void onSelect(String text);
    }
}
