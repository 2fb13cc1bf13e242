/*
 * Shows short toast messages near the top of the screen using a custom layout and the static
 * context, which callers must set before the first call. The toast and its TextView are built once
 * and then reused.
 */
package com.cydezo.pos.view.utils;

import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.selderix.dahuapos.R;

import java.util.Arrays;

public class msg {
    private static TextView txtmsg;
    public static Context context;
    private static Toast toast;


    //Toast显示信息
    public static void ss(String s){
        // Rebuilt only when either cached field is null; otherwise only the text changes before
        // the toast is shown again.
        if(toast==null||txtmsg==null){
            LayoutInflater inflater = LayoutInflater.from(context);
            View view = inflater.inflate(R.layout.toast,null);
            txtmsg = (TextView)view.findViewById(R.id.message);
            txtmsg.setText(s);
            toast = new Toast(context);
            //顶部显示
            toast.setGravity(Gravity.TOP,0, 420);
            toast.setDuration(Toast.LENGTH_SHORT);
            toast.setView(view);
        }
        else{
            txtmsg.setText(s);
        }
        toast.show();
    }


    /**
     *
     * @param res 对应的资源Id
     * @param param 传递的参数
     */
    public static void ss(int res, final String... param) {
        String Param = "";
        if (param.length > 0) {
            // Arrays.toString gives "[a, b]", so removing the brackets appends the parameters
            // joined by ", ". For example, resource text "Amount:" with params "5" and "6" shows
            // "Amount:5, 6".
            if (Arrays.toString(param).length() > 2) {
                Param  = Arrays.toString(param).substring(1,Arrays.toString(param).length()-1);
            }
        }
        msg.ss(context.getText(res)+
                Param);
    }


}
