/*
 * Loads a key into the device from an IC card. The user types a key index, a card password and hex
 * data, and the button click runs a chain of steps. The chain checks that a card is present,
 * verifies the password with one card command, sends the data in a second command, and writes the
 * first 16 bytes of the card's reply into the PIN pad at that index. The card reader and GMax3250
 * are opened in onCreateView and closed in onDestroyView, so every card call in between needs the
 * view to be alive. The fields keyindex and strTransKey are set early in the click chain and read
 * by later steps.
 */
package com.cydezo.pos.view.frag;

import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.cydezo.pos.view.aty.NavAty;
import com.cydezo.pos.view.base.BaseFrag;
import com.cydezo.pos.view.utils.msg;
import com.jniexport.UROPElibJni;
import com.selderix.dahuapos.R;
import com.selderix.pos.utils.funs.Funs;
import com.selderix.pos.pinpad.Ped;
import com.selderix.pos.utils.log.Log;

public class ICKeyFrag extends BaseFrag {

    private EditText ICCPINEDIT,InpuDatasEdit,KeyIndexEDIT;
    private String strDatas;
    /**
     * Card password as typed; DownKeys pads it before ChkICKey converts it to bytes.
     */
    private String strTransKey;
    private TextView IccPinTV,InDatasTV;
    private Button IccBTN;
    private ProgressDialog mProgressDialog;
    /**
     * Set by toWriteICKey only after it passes the 0 to 19 check, then passed by DownKeys to
     * writeSystemKey.
     */
    int keyindex = 0;


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View view = load(R.layout.frag_ic_key);

        ((NavAty)getActivity()).setTitle("IC卡导密钥");
        view.findViewById(R.id.ICCKeyBtn).setOnClickListener(this);
        getActivity().findViewById(R.id.txt_title_left).setVisibility(View.GONE);
        getActivity().findViewById(R.id.imgbtn_title_right).setVisibility(View.GONE);
        // Funs.FilePath is pointed at the app's private files directory before any native calls
        // are made.
        String path = getActivity().getFilesDir().getAbsolutePath();
        Funs.FilePath = path;
        UROPElibJni.LogOutEnable(1);//日志开关
        IccPinTV = (TextView) view.findViewById(R.id.IccPinTV);
        InDatasTV = (TextView) view.findViewById(R.id.InDatasTV);
        ICCPINEDIT = (EditText) view.findViewById(R.id.IccPinEdit);
        InpuDatasEdit = (EditText) view.findViewById(R.id.InDatasEdit);
        KeyIndexEDIT = (EditText) view.findViewById(R.id.KeyIndexEdit);
        KeyIndexEDIT.setText("10");

        //打开设备
        UROPElibJni.GMax3250Open();
        // Opened here and closed in onDestroyView in reverse order, so the reader stays open for
        // as long as the view exists.
        UROPElibJni.ICCOpen();
        UROPElibJni.IccReset();

        // The label tracks the character count, not the byte count; for example, typing 32 hex
        // characters shows 数据(32): for 16 bytes.
        InpuDatasEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                String str = InpuDatasEdit.getText().toString().length() + "";
                InDatasTV.setText("数据("+str+"):");
            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        });
        ICCPINEDIT.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                String str = ICCPINEDIT.getText().toString().length() + "";
                IccPinTV.setText("数据("+str+"):");
            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        });


        return view;
    }



    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ICCKeyBtn:
                toWriteICKey();
                break;
            default:
                break;
        }
    }
    private void toWriteICKey() {
        try {
            String str = KeyIndexEDIT.getText().toString();
            // Empty or non-numeric text throws NumberFormatException and gets the same message as
            // an out-of-range value, so only indexes 0 to 19 reach DownKeys.
            keyindex = Integer.parseInt(str);
            if (keyindex < 0) {
                msg.ss("密钥索引值有误。");
                return;
            }
            if (keyindex > 19) {
                msg.ss("密钥索引值有误。");
                return;
            }
        } catch (NumberFormatException e) {
            e.printStackTrace();

            msg.ss("密钥索引值有误。");
            return;
        }
        try {
            // The result code of DownKeys is dropped here, because DownKeys already shows its own
            // success or failure message.
            DownKeys();
        } catch (SecurityException e) {
            e.printStackTrace();

        }
    }


    /**
     * Returns -1 with a prompt when the presence check call fails. Returns -2 without a message
     * when the call succeeds but rsp[0] is not 1. Resets the card before returning 0.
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
    /**
     * Each failing step returns -1 and stops the chain, so the card is written only after the
     * password check and the data command both succeed.
     */
    private int DownKeys() {
        Log.printLog("开始导密");
        strTransKey = ICCPINEDIT.getText().toString();
        strDatas = InpuDatasEdit.getText().toString();

        if (strTransKey == null) strTransKey = "";
        if (strTransKey.equals("")) {
            msg.ss("请输入卡密码");
            return -1;
        }

        if (strDatas == null) strDatas = "";
        if (strDatas.equals("")) {
            msg.ss("请输入数据");
            return -1;
        }

        //检测卡
        if (InputKey() != 0)
            return -1;


        // Padding happens after the empty check, so a blank password is rejected rather than
        // padded.
        strTransKey = Funs.FormatWithvalueR(strTransKey, "FFFFFFFFFFFFFFFF");
        if (ChkICKey() != 0) {
            return -1;
        }

        // Two hex characters make one byte. 32 characters give the 16 bytes that writeSystemKey
        // needs, while 30 characters give 15 bytes, so the write step returns -1. An odd length
        // drops the last character.
        byte[] outdatas = new byte[strDatas.length() / 2];
        if (GetMastKey(strDatas, outdatas) != 0) {
            return -1;
        }
        int ret = writeSystemKey(keyindex,outdatas);
        if (ret != 0) {
            msg.ss("密钥写入失败");
        }else {
            msg.ss("密钥写入成功");
        }
        return ret;


    }

    /**
     * Sends header bytes 00 20 00 00 (cmd[1] is decimal 32, which is 0x20) with the password
     * packed into an 8-byte block. A padded password of 16 hex characters fills that block
     * exactly.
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
        // Only the first status byte is checked, so any status starting with 0x90 counts as
        // success.
        if (SW[0] != (byte) 0x90) {
            TempAsc = new byte[4];
            // Turns the two status bytes into four characters for the message, for example 63 C2
            // becomes "63C2".
            Funs.BcdToAsc(TempAsc, SW, 4);
            msg.ss("检验密码应签码(非9000): " + new String(TempAsc));
            return -1;
        }
        return 0;
    }
    /**
     * Sends header 00 88 01 00 with sdata packed at two characters per byte, then returns the
     * start of the card's reply in outd.
     */
    public int GetMastKey(String sdata, byte[] outd) {
        byte[] cmd = new byte[4];
        cmd[0] = 00;
        cmd[1] = (byte) 0x88;
        cmd[2] = 01;
        cmd[3] = 00;
        byte[] Datain = new byte[sdata.length() / 2];
        byte[] OutDatas = new byte[256];
        int[] Outlens = new int[2];
        byte[] SW = new byte[2];
        int ret;
        byte[] TempAsc = sdata.getBytes();
        Funs.AscToBcd(Datain, TempAsc, TempAsc.length);
        ret = UROPElibJni.IccCommand(cmd, Datain, Datain.length, 0, OutDatas, Outlens, SW);

        Log.printLog("ret = JniIccPboc.IccComman:" + ret);
        Log.printLogHex("SW:", SW, 2);
        if (ret != 0) {
            msg.ss("失败");
            return -1;
        }
        if (SW[0] != (byte) 0x90) {
            TempAsc = new byte[4];
            Funs.BcdToAsc(TempAsc, SW, 4);
            msg.ss("非9000: " + new String(TempAsc));
            return -1;
        }
        // Copies as many reply bytes as were sent, not Outlens[0]. This matches the caller's
        // buffer, which is sized the same way.
        System.arraycopy(OutDatas, 0, outd, 0, Datain.length);
        return 0;
    }


    /**
     * Shows a spinner that the user can cancel; cancelling only closes it, because the listener is
     * empty.
     */
    private void showProgressDialog() {
        mProgressDialog = new ProgressDialog(getActivity());
        mProgressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        mProgressDialog.setMessage("正在下载主密钥");
        mProgressDialog.setIndeterminate(false);
        mProgressDialog.setCancelable(true);
        mProgressDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {

            }
        });
        mProgressDialog.show();
    }

    private void dismissProgressDialog() {
        if (mProgressDialog != null) {
            mProgressDialog.dismiss();
        }
    }

    /**
     * 写入系统密钥
     * @param keyindex 系统密钥保存的index
     * @param sysKey 系统密钥源码(16字节)
     * @return ped.WriteKey 的返回值, 0 表示成功
     */
    private int writeSystemKey(int keyindex, byte[] sysKey) {
        // Only the first 16 bytes of sysKey are copied, so any longer reply from the card is cut
        // to 16 bytes.
        byte[] keys = new byte[16];
        byte[] ckbuf = new byte[4];
        if (sysKey == null || sysKey.length < 16) {
            return -1;
        }
        System.arraycopy(sysKey, 0, keys, 0, 16);

        Ped ped = new Ped();
        int iRet = ped.WriteKey(0,0,2,keyindex,0,16,keys,0,0,ckbuf);
        // The return code is passed up unchanged, so DownKeys reports success only when WriteKey
        // returns 0.
        Log.printLog("ped.WriteKey():" + iRet);
        return iRet;
    }

    @Override
    public void onDestroyView() {
        // Closes the reader before the device, the reverse of the order they were opened in
        // onCreateView.
        UROPElibJni.ICCClose();
        UROPElibJni.GMax3250Close();
        ((NavAty)getActivity()).setTitle("IC卡登陆");
        super.onDestroyView();
    }
}
