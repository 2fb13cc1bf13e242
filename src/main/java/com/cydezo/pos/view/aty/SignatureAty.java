/*
 * Collects the cardholder's signature and phone number, saves the image, points the order's record
 * at it, and uploads it through PosManager.signatureTask. The order number, card, amount, pay code
 * and Saleback8583 extra all come from the launching Intent. The isRunning flag stays set from
 * submit until the task callback, blocking a second submit and onFinish while the upload is
 * pending.
 */
package com.cydezo.pos.view.aty;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.android.signaturepad.utils.ConvertImage;
import com.android.signaturepad.views.SignaturePad;
import com.cydezo.pos.service.PosManager;
import com.cydezo.pos.view.MyInputData;
import com.cydezo.pos.view.base.BaseAty;
import com.cydezo.pos.view.utils.DHPOSUtil;
import com.cydezo.pos.view.utils.msg;
import com.selderix.dahuapos.R;
import com.selderix.pos.impl.PosEveCallBack;
import com.selderix.pos.ios8583.model.StIOS8583;
import com.selderix.pos.utils.SignFiles;

import java.util.Arrays;

/**
 * 电子签名: 持卡人签名, 保存签名图片(交易记录的 sqmNo 指向它), 以 0820 上送
 * <p>
 * 结果: RESULT_OK 成功; 0 上送失败(file39 为应答); 1 上送超时. 均带 sign_path
 */
public class SignatureAty extends BaseAty {

    private SignaturePad signaturePad;
    private EditText phone;
    private boolean isRunning = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.aty_signature);
        signaturePad = (SignaturePad) find(R.id.signaturePad1);
        phone = (EditText) find(R.id.txt_phone);
        // Prefills the phone from the mobile extra; the holder may edit or clear it before
        // submitting.
        phone.setText(getIntent().getStringExtra("mobile"));
        ((TextView) find(R.id.tv_sign)).setText("特征码:" + getIntent().getStringExtra("payCode"));
        findOnclickThis(R.id.btn_clearimg, R.id.btn_clearphone, R.id.btn_submit);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_clearimg:
                signaturePad.clear();
                break;
            case R.id.btn_clearphone:
                phone.setText("");
                break;
            case R.id.btn_submit:
                submit();
                break;
        }
    }

    private void submit() {
        // A second tap while the upload runs is ignored, so only one request is sent.
        if (isRunning) {
            return;
        }
        if (signaturePad.isEmpty()) {
            msg.ss("请持卡人签名");
            return;
        }
        isRunning = true;
        Intent in = getIntent();
        Bitmap bitmap = signaturePad.getSignatureBitmap();
        // The image is saved and its path stored for the order before the upload, so the local
        // signature survives a failed or timed-out upload.
        final String signPath = SignFiles.createSignFile(bitmap);
        DHPOSUtil.updateImagePath(this, signPath, in.getStringExtra("orderNo"));

        // convertImage writes into this 4096-byte buffer and returns the used length; copyOf keeps
        // only those bytes.
        byte[] res = new byte[4096];
        int len = new ConvertImage().convertImage(bitmap, res);
        MyInputData inputData = new MyInputData();
        inputData.paycode = in.getStringExtra("payCode");
        inputData.phone = phone.getText().toString().trim();
        inputData.imgbs = Arrays.copyOf(res, len);
        inputData.setPan(in.getStringExtra("Card"));
        inputData.setAmt(in.getStringExtra("Amt"));
        inputData.setsWayNumber(in.getStringExtra("orderNo"));
        inputData.setYhTransNo(in.getStringExtra("Saleback8583"));
        PosManager.signatureTask(this, new PosEveCallBack() {
            @Override
            public void onEventComplete(StIOS8583 result) {
                // Reset first, so the activity is no longer treated as busy.
                isRunning = false;
                Intent data = new Intent();
                data.putExtra("sign_path", signPath);
                // Result code 0 equals RESULT_CANCELED, so the file39 extra is what marks a
                // rejected upload.
                if (result == null) {
                    setResult(1, data);
                } else if ("00".equals(result.szRspCode)) {
                    setResult(RESULT_OK, data);
                } else {
                    data.putExtra("file39", result.szRspCode);
                    setResult(0, data);
                }
                finish();
            }
        }, inputData);
    }

    @Override
    public void onFinish() {
        // While uploading, the finish request is ignored so that the callback can still set the
        // result.
        if (!isRunning) {
            finish();
        }
    }
}
