/*
 * Provides an order-number entry screen that subclasses finish by implementing jumpActivity. The
 * number can be typed on the soft-input popup or filled in by a barcode scan. Pressing enter hands
 * the trimmed text to jumpActivity, and cancel closes the screen.
 */
package com.selderix.pos.view.activity;

import android.os.Bundle;
import android.view.View;

import com.selderix.pos.R;
import com.selderix.pos.view.custom.CustomSoftInputEditText;
import com.selderix.pos.view.custom.SoftInputPop;

public abstract class BaseOrderActivity extends BaseScanActivity {
    protected CustomSoftInputEditText order_edt;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_order);
        // initPop must run before init, because init passes pop to the edit text; in the other
        // order this class would not yet have built the popup.
        initPop();
        init();
    }

    private void initPop() {
        pop = new SoftInputPop(this, R.layout.activity_order, new SoftInputPop.onEnterKeyPressListener() {

            @Override
            public boolean onDismiss() {
                return false;
            }

            @Override
            public boolean onCancel() {
                // Returning true after finish tells the popup that cancel was handled by closing
                // this screen.
                finish();
                return true;
            }

            @Override
            public boolean onBackspace() {
                return false;
            }

            @Override
            public void onPress() {
                // The text is trimmed but not checked here, so jumpActivity may receive an empty
                // string and must deal with it.
                jumpActivity(order_edt.getText().toString().trim());
            }
        });
    }

    public void on_sale_click(View view) {
        switch (view.getId()) {
            case R.id.confirm_btn_pos:
                break;

            default:
                break;
        }
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onScaned(String barcode) {
        super.onScaned(barcode);
        // The base class plays the scan sound first, then the scanned code replaces whatever was
        // typed in the order field.
        order_edt.setText(barcode);
    }

    @Override
    public void onResume() {
        super.onResume();
        // The keyboard is reopened on every resume, so the field is ready again when the user
        // returns from a later screen.
        showSoftInput(order_edt);
    }

    @Override
    public void init() {
        order_edt = (CustomSoftInputEditText) findViewById(R.id.orderId);
        order_edt.initEditText(pop);
    }

    protected abstract void jumpActivity(String content);

}
