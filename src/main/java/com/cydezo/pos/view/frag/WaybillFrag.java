/*
 * A screen for writing a master key into the device's key store. onCreateView pre-fills the index
 * and value fields with the class defaults, hides two title-bar controls of the host activity and
 * wires the write button to writeKey. writeKey validates both fields, converts the value with
 * Funs.StrToHexByte and passes the bytes to Selderix_WriteAllMKey. On a zero result it pops the
 * back stack, and onDestroyView then restores the activity title.
 */
package com.cydezo.pos.view.frag;

import android.device.MaxqManager;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.cydezo.pos.view.ClearEditText;
import com.cydezo.pos.view.aty.NavAty;
import com.cydezo.pos.view.base.BaseFrag;
import com.cydezo.pos.view.utils.FragUtil;
import com.cydezo.pos.view.utils.msg;
import com.selderix.dahuapos.R;
import com.selderix.pos.utils.funs.Funs;

public class WaybillFrag extends BaseFrag {

    /**
     * Pre-filled into the value field; its 32 characters pass the 16-or-32 length check in
     * writeKey.
     */
    static final String keyVal = "11111111111111111111111111111111";    //符合要求的密钥值
    /**
     * Pre-filled into the index field; 10 is one of the three indexes writeKey accepts.
     */
    static final int keyIndex = 10;    //符合要求的密钥索引

    View btnView;
    ClearEditText[] editTexts;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = load(R.layout.frag_waybill);
        // writeKey relies on this order: slot 0 is the key index and slot 1 is the key value.
        editTexts = new ClearEditText[]{(ClearEditText) view.findViewById(R.id.cedit_keyindex), (ClearEditText) view.findViewById(R.id.cetxt_keyval)};
        editTexts[0].setClear(false);
        editTexts[0].setText(keyIndex + "");
        editTexts[1].setText(keyVal);

        // Hides controls of the host activity's title bar while this screen is shown.
        getActivity().findViewById(R.id.txt_title_left).setVisibility(View.GONE);
        getActivity().findViewById(R.id.imgbtn_title_right).setVisibility(View.GONE);

        btnView=view.findViewById(R.id.btn_writekey);
        btnView.setOnClickListener(this);
        return view;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_writekey:
                writeKey();
                break;
            default:
                break;
        }
    }

    public void writeKey() {
        String keyindexString = editTexts[0].getText().toString().trim();
        String keyvalString = editTexts[1].getText().toString().trim();
        // Disabled so repeated taps can't start a second write; each rejection and a failed write
        // re-enable it, and success leaves the screen instead.
        btnView.setEnabled(false);
        if (keyindexString.equals("")) {
            msg.ss("请输入密钥索引！");
            btnView.setEnabled(true);
            return;
        }
        //密钥索引只能为1/5/10
        int keyIndex;
        try {
            // Non-numeric text such as "1a" throws here and is reported as a bad index.
            keyIndex = Integer.valueOf(keyindexString);
        } catch (Exception e) {
            e.printStackTrace();
            msg.ss("密钥索引有误！");
            btnView.setEnabled(true);
            return;
        }
        if (keyIndex != 1 && keyIndex != 5 && keyIndex != 10) {
            msg.ss("密钥索引有误\n只能是1或者5或者10!");
            btnView.setEnabled(true);
            return;
        }
        // Counts characters of the entered text before conversion, so "ABCD" (length 4) is
        // rejected.
        if (keyvalString.length() != 16 && keyvalString.length() != 32) {
            msg.ss("输入密钥值长度有误！");
            btnView.setEnabled(true);
            return;
        }
        byte[] bs = Funs.StrToHexByte(keyvalString);
        int ret = Selderix_WriteAllMKey((byte) bs.length, bs, keyIndex);
        // Only a return code of 0 counts as success.
        if (ret == 0) {
            msg.ss("写入主密钥成功!");
            FragUtil.back(getActivity());
        } else {
            msg.ss("写入主密钥失败!");
            btnView.setEnabled(true);
        }
    }

    /**
     * Opens a fresh MaxqManager on every call, deletes whatever is stored at type 0x04 and the
     * given index, then loads key_data there under parent key 1. The delete result is ignored, so
     * an empty slot still proceeds to the load. It returns the load's code unchanged, and the
     * response and reslen buffers are reused by both calls.
     */
    public static int Selderix_WriteAllMKey(byte key_len, byte[] key_data, int keyIndex) {
        MaxqManager mMaxqManager = new MaxqManager();
        mMaxqManager.open();
        final int MS_KEY_INDEX = keyIndex;
        final int PARENT_KEY = 1;

        byte[] response = new byte[16];
        byte[] reslen = new byte[1];
        mMaxqManager.deleteKey(0x04, MS_KEY_INDEX, response, reslen);
        int ret = mMaxqManager.loadKey(0x04, MS_KEY_INDEX, PARENT_KEY, key_data, key_len, response, reslen);
        return ret;
    }

    /**
     * Restores the title bar text before the view goes away, since this screen changed the title
     * area on entry.
     */
    @Override
    public void onDestroyView() {
        ((NavAty) getActivity()).setTitle("参数设置");
        super.onDestroyView();

    }
}
