/*
 * Logs in with an IC card PIN and, on success, moves on to ICKeyFrag. onCreateView opens the
 * reader through UROPElibJni and resets the card. Tapping the button checks that a PIN was typed,
 * then checkIcCard() confirms a card is present, formats the PIN into strTransKey and has
 * ChkICKey() send it to the card. onDestroyView closes the card and device again.
 */
package com.cydezo.pos.view.frag;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import com.cydezo.pos.view.aty.NavAty;
import com.cydezo.pos.view.base.BaseFrag;
import com.cydezo.pos.view.utils.FragUtil;
import com.cydezo.pos.view.utils.msg;
import com.jniexport.UROPElibJni;
import com.selderix.dahuapos.R;
import com.selderix.pos.utils.funs.Funs;
import com.selderix.pos.utils.log.Log;
import com.selderix.pos.view.custom.AsteriskPasswordTransformationMethod;

public class EBSIccdLKFrg extends BaseFrag  {

    private EditText ICCPINEDIT;
    /**
     * Holds the typed PIN, then its formatted form from Funs.FormatWithvalueR, which ChkICKey
     * encodes.
     */
    private String strTransKey;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = load(R.layout.frg_ebsiccdlk);
        ICCPINEDIT = (EditText) view.findViewById(R.id.IccPinEdit);
        view.findViewById(R.id.ICCKeyBtn).setOnClickListener(this);
        ((NavAty) getActivity()).setTitle("IC卡登陆");
        getActivity().findViewById(R.id.txt_title_left).setVisibility(View.GONE);
        getActivity().findViewById(R.id.imgbtn_title_right).setVisibility(View.GONE);
       String path = getActivity().getFilesDir().getAbsolutePath();
        // Sets the static Funs.FilePath to the app's private files directory before any native
        // call.
        Funs.FilePath = path;
        UROPElibJni.LogOutEnable(1);//日志开关
        // Device, then card interface, then reset; onDestroyView closes these in reverse order.
        UROPElibJni.GMax3250Open();
        UROPElibJni.ICCOpen();
        UROPElibJni.IccReset();

        //界面密文输入框
        ICCPINEDIT.setTransformationMethod(new AsteriskPasswordTransformationMethod());
        return view;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ICCKeyBtn:
                // Only checks that the trimmed PIN is non-empty; checkIcCard reads the field again
                // without trimming.
                strTransKey = ICCPINEDIT.getText().toString().trim();
                if (TextUtils.isEmpty(strTransKey)) {
                    msg.ss("请输入IC卡密码！");
                    return;
                }
                if (checkIcCard()){
                    ((NavAty) getActivity()).showingFragment = FragUtil.showFragment(this, new ICKeyFrag(), R.id.layout_val, getActivity());
                }

                break;
            default:
                break;
        }
    }

    /**
     * Returns 0 when ICCCheck succeeds and reports a card, after resetting it. Returns -1 with a
     * message if the call fails, and -2 with no message if rsp[0] is not 1.
     */
    public int InputKey() {
        byte[] rsp = new byte[4];
        int ret = UROPElibJni.ICCCheck(rsp);
        if (ret != 0) {
            msg.ss("无IC卡,请插入IC卡");
            return -1;
        }
        //rsp[0] == 1 表示有IC卡
        if (rsp[0] != 0x01){
            return -2;
        }

        UROPElibJni.IccReset();
        return 0;
    }

    private boolean checkIcCard() {
        if (InputKey() != 0)
            return false;

        strTransKey = ICCPINEDIT.getText().toString();
        if ("".equals(strTransKey) || strTransKey == null) {
            msg.ss("请输入卡密码111");
            return false;
        }

        // Replaces the raw PIN with its formatted form; ChkICKey reads strTransKey, so this must
        // come first.
        strTransKey = Funs.FormatWithvalueR(strTransKey, "FFFFFFFFFFFFFFFF");
        if (ChkICKey() != 0) {
            return false;
        }

        return true;
    }

    /**
     * Sends the PIN to the card with a fixed 4-byte command header and the PIN packed by
     * Funs.AscToBcd into 8 bytes. Returns 0 only when the call returns 0 and the first status byte
     * is 0x90; otherwise it shows a message and returns -1.
     */
    public int ChkICKey() {
        byte[] cmd = new byte[4];
        cmd[0] = 00;
        cmd[1] = 32;
        cmd[2] = 00;
        cmd[3] = 00;
        byte[] Datain = new byte[8];
        byte[] OutDatas = new byte[256];
        int[] Outlens = new int[2];
        byte[] SW = new byte[2];
        int ret;
        byte[] TempAsc = strTransKey.getBytes();
        Funs.AscToBcd(Datain, TempAsc, TempAsc.length);
        ret = UROPElibJni.IccCommand(cmd, Datain, Datain.length, 0, OutDatas, Outlens, SW);

        Log.printLog("ret = JniIccPboc.IccComman(检验密码):" + ret);
        Log.printLogHex("OutDatas:", OutDatas, Outlens[0]);
        Log.printLogHex("SW:", SW, 2);
        if (ret != 0) {
            msg.ss("检验密码失败");
            return -1;
        }
        // Only the first status byte is checked; the second is not compared.
        if (SW[0] != (byte) 0x90) {
            TempAsc = new byte[4];
            // Funs.BcdToAsc turns the two status bytes into four characters for the message.
            Funs.BcdToAsc(TempAsc, SW, 4);
            msg.ss("检验密码应签码(非9000): " + new String(TempAsc));
            return -1;
        }
        return 0;
    }

    @Override
    public void onDestroyView() {
        UROPElibJni.ICCClose();
        UROPElibJni.GMax3250Close();
        ((NavAty) getActivity()).setTitle("终端密钥管理");
        super.onDestroyView();
    }
}
