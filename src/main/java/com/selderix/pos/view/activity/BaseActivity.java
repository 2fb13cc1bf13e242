/*
 * Shared parent for the app's screens. It keeps the screen on, hides the title bar, and wires a
 * title and a back control from the layout. The back key and the back control both go through
 * onback, which leaves the screen only when no soft keyboard popup is showing. Every touch, resume
 * and displayResult call stamps the static lastOperTime, so one timestamp is shared by all
 * screens. onDestroy closes the popup and any progress dialog so they do not outlive the screen.
 */
package com.selderix.pos.view.activity;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.TextView;

import com.selderix.pos.R;
import com.selderix.pos.utils.MySound;
import com.selderix.pos.utils.ViewUtil;
import com.selderix.pos.view.custom.MyToast;
import com.selderix.pos.view.custom.PosSoftInputPop;
import com.selderix.pos.view.custom.SoftInputPop;

/*
 * 功能：基础Activity
 * 
 * 用途：统一定义一些基础的东西
 */
public class BaseActivity extends Activity {
    public PosSoftInputPop posPop;
    public SoftInputPop pop;
    /**
     * Static, so it holds the time of the last user activity across every screen that extends this
     * class. It is in milliseconds, from System.currentTimeMillis.
     */
    public static long lastOperTime;
    public static boolean needToMain = true;
    private Handler baseHandler = new Handler();
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Keeps the display awake while any of these screens is in front.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON,
                WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        super.onCreate(savedInstanceState);
        // requestWindowFeature must run before content is set. Subclasses call setContentView only
        // after super.onCreate returns, so this order works for them.
        requestWindowFeature(Window.FEATURE_NO_TITLE); // 设置无标题模式
    }
    
    @Override
    protected void onDestroy () {
        if (null != pop) pop.dismissPop();
        ViewUtil.dismissProgress();
        super.onDestroy();
    }
    
    public void initTitle(int tranceType){
        TextView titleTV = (TextView)findViewById(R.id.title);
        TextView backTV = (TextView)findViewById(R.id.back);
        backTV.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onback();
            }
        });
        // Maps transaction type codes to titles. Some codes share one title: 1 and 66 both show
        // the purchase title, and 3 and 1003 both show the pre-auth completion request title. A
        // code not listed leaves the title text unchanged. Unlike the other two overloads, this
        // one has no try block, so a layout without these two views throws.
        switch (tranceType) {
        case 1:
        case 66:
            titleTV.setText("消费");
            break;
        case 2:
            titleTV.setText("预授权");
            break;
        case 3:
        case 1003:
            titleTV.setText("预授权完成（请求）");
            break;
        case 4:
        case 1004:
            titleTV.setText("预授权撤销");
            break;
        case 5:
        case 1005:
            titleTV.setText("预授权完成撤销");
            break;
        case 6:
            titleTV.setText("消费撤销");
            break;
        case 7:
        case 68:
            titleTV.setText("退货");
            break;
        case 41:
            titleTV.setText("分期");
            break;
        case 42:
            titleTV.setText("分期撤销");
            break;
        case 9:
            titleTV.setText("查询余额");
            break;
        case 2012:
            titleTV.setText("电子现金账户充值");
            break;
        case 2013:
            titleTV.setText("电子现金充值撤销");
            break;
        case 2019:
            titleTV.setText("银联钱包消费");
            break;
        case 2018:
            titleTV.setText("银联钱包退货");
            break;
        case 2017:
            titleTV.setText("银联钱包撤销");
            break;
        case 2010:
            titleTV.setText("银联钱包优惠券");
            break;
        case 2015:
            titleTV.setText("银联钱包电子票");
            break;
        case 2009:
            titleTV.setText("指定账户圈存");
            break;
        case 2014:
            titleTV.setText("非指定账户圈存");
            break;
        case 2016:
            titleTV.setText("银联钱包积分");
            break;
        case 1009:
            titleTV.setText("订单消费");
            break;
        case 1010:
            titleTV.setText("预授权完成（通知）");
            break;
        default:
            break;
        }
    }
    
    /**
     * 初始化页面标题
     * @param titleName
     */
    public void initTitle(String titleName){
        // Any failure, such as the layout having no title or back view, is swallowed, so a screen
        // without these views still opens.
        try {
            TextView titleTV = (TextView)findViewById(R.id.title);
            titleTV.setText(titleName);
            TextView backTV = (TextView)findViewById(R.id.back);
            backTV.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onback();
                }
            });
        } catch (Exception e) {}
    }
    
    /**
     * 初始化页面设置Title
     */
    public void initTitle(){
        try {
            TextView titleTV = (TextView)findViewById(R.id.title);
            // getTitle returns the activity's label from the manifest unless the title was set in
            // code.
            titleTV.setText(getTitle()); // activity name
            TextView backTV = (TextView)findViewById(R.id.back);
            backTV.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onback();
                }
            });
        } catch (Exception e) {}
    }
    
    /**
     * Returns true in every case, so the back key counts as handled even when a visible popup
     * stops the screen from closing.
     */
    public boolean onback(){
        if(null == pop){
            finish();
        }else if(pop!=null && !pop.isShow()){
            finish();
        }
        return true;
    }
    
    protected void init() {
    }
    
    public void setListener() {
        
    }
    
    /**
     * 按钮点击事件
     * @param view
     */
    public void buttonClick(View view) {
    }

    public void displayResult(String tag, int errorCode, Object object){
        lastOperTime = System.currentTimeMillis();
    }
    
    @Override
    protected void onResume(){
        super.onResume();
        lastOperTime = System.currentTimeMillis();
    }
    
    protected void focus(View v) {
        v.setFocusable(true);
        v.setFocusableInTouchMode(true);
        v.requestFocus();
    }
    
    // 显示信息
    public void showMessage(final String msg) {
        MyToast.showToast(this, msg, 0);
    }
    
    // 显示错误信息
    public void showErroMessage(final String msg) {
        // The error sound plays before the toast; showMessage shows the same toast with no sound.
        MySound.getMySound(this).errorSound();
        MyToast.showToast(this, msg, 0);
    }
    
    public void toBackDialog() {
       
    }
    
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
           // The back key never reaches the default handling, so closing the screen depends
           // entirely on onback.
           return onback();
        }
        return super.onKeyDown(keyCode, event);
    }
    
    /**
     * 验证密码：为空或不少于4位时通过
     * @param str
     */
    protected boolean checkPass(String str){
        // An empty string passes, lengths 1 to 3 fail, and 4 or more pass: "123" gives false,
        // "1234" gives true. A null argument throws.
        if (str.length() > 0 && str.length() < 4) {
            return false;
        }else {
            return true;
        }
    }
    
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        lastOperTime = System.currentTimeMillis();
        return super.onTouchEvent(event);
    }
    
    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // dispatchTouchEvent sees every touch before child views handle it. onTouchEvent alone
        // would miss touches that views consume.
        lastOperTime = System.currentTimeMillis();
        return super.dispatchTouchEvent(ev);
    }
    
    /**
     * 弹出软键盘
     * @param ed
     */
    public void showSoftInput(final EditText ed) {
        if(ed == null){
            return;
        }
        // The 100 ms wait runs on a worker thread so the UI thread is not blocked. The view is
        // touched only through baseHandler, which was created on the main thread along with the
        // activity.
        Thread inputThread = new Thread(){
            public void run() {
                try {
                    sleep(100);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
                baseHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        // A synthetic ACTION_DOWN is sent 5 pixels inside the field's left and top
                        // edges. It stands in for a user tap, so the field itself opens its input.
                        // No matching ACTION_UP is sent.
                        ed.dispatchTouchEvent(MotionEvent.obtain(SystemClock
                                .uptimeMillis(), SystemClock.uptimeMillis(),
                                MotionEvent.ACTION_DOWN, ed.getLeft() + 5, ed
                                        .getTop() + 5, 0));
                    }
                });
            };
        };
        inputThread.start();
    }
    
}
