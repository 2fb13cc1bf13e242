/*
 * Takes a hex key string and, on a button press, sends it to the IC card, then writes the first 16
 * bytes of the card's reply into PIN pad slot 1 through Ped. The reader and device are opened in
 * onCreate and closed in onDestroy. Each step reports its outcome through a toast.
 */
package com.selderix.pos.view.activity.posSetting.key;

import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.jniexport.UROPElibJni;
import com.selderix.pos.utils.funs.Funs;
import com.selderix.pos.pinpad.Ped;
import com.selderix.pos.R;
import com.selderix.pos.utils.log.Log;
import com.selderix.pos.view.activity.BaseActivity;

public class WriteMajorKey extends BaseActivity {
	private EditText InpuDatasEdit;
	private Button IccBTN;
	private String strDatas;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		this.setContentView(R.layout.major_key);

		String path = getFilesDir().getAbsolutePath();
		Funs.FilePath = path;
		UROPElibJni.LogOutEnable(1);
		UROPElibJni.GMax3250Open();
		UROPElibJni.ICCOpen();
		UROPElibJni.IccReset();
		initTitle("IC卡导密钥");

		InpuDatasEdit = (EditText) this.findViewById(R.id.InDatasEdit);
		IccBTN = (Button) this.findViewById(R.id.ICCKeyBtn);
		IccBTN.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				checkKey();
			}
		});

	}

	public boolean checkKey() {
		boolean result = false;
		strDatas = InpuDatasEdit.getText().toString().trim();

		// At least 32 characters are needed, giving at least 16 bytes, which writeSystemKey copies
		// without a length check.
		if ("".equals(strDatas) || null == strDatas) {
			ShowStr("请输入秘钥值");
		} else if (strDatas.length() < 32) {
			ShowStr("秘钥长度错误");
		} else {
			byte[] outdatas = new byte[strDatas.length() / 2];
			int nRet = GetMastKey(strDatas, outdatas);
			if (nRet == 0) {
				// The slot is fixed at 0x01. result becomes true whenever the card command
				// succeeded, even if the PIN pad write then fails.
				int Ret = writeSystemKey(0x01, outdatas);
				if (Ret != 0) {
					ShowStr("密钥写入失败");
				} else {
					ShowStr("密钥写入成功");
				}
				result = true;
			}

		}
		return result;
	}

	/**
	 * The exchange matches ICKeyActivity.GetMastKey: header 00 88 01 00, data packed two
	 * characters per byte, and the reply copied into outd on a 0x90 first status byte.
	 */
	public int GetMastKey(String sdata, byte[] outd) {
		byte[] Cla = new byte[4];
		Cla[1] = (byte) 0x88;
		Cla[2] = 0x01;
		byte[] Datain = new byte[sdata.length() / 2];
		byte[] OutDatas = new byte[256];
		int[] Outlens = new int[2];
		byte[] SW = new byte[2];
		byte[] TempAsc = sdata.getBytes();
		Funs.AscToBcd(Datain, TempAsc, TempAsc.length);
		int Ret = UROPElibJni.IccCommand(Cla, Datain, Datain.length, 0, OutDatas,
				Outlens, SW);
		Log.printLog("ret = JniIccPboc.IccComman:" + Ret);
		Log.printLogHex("SW:", SW, 2);
		if (Ret != 0) {

			ShowStr("失败");
			Ret = -1;
		} else {
			if (SW[0] != (byte) 0x90) {
				TempAsc = new byte[4];
				Funs.BcdToAsc(TempAsc, SW, 4);
				ShowStr("非9000: " + new String(TempAsc));
				return -1;
			} else {
				System.arraycopy(OutDatas, 0, outd, 0, Datain.length);
			}
		}
		return Ret;
	}

	/**
	 * Copies the first 16 bytes with no length check, relying on the 32-character minimum in
	 * checkKey.
	 */
	private int writeSystemKey(int keyindex, byte[] sysKey) {
		byte keys[] = new byte[16], ckbuf[] = new byte[4];
		System.arraycopy(sysKey, 0, keys, 0, 16);
		Ped ped = new Ped();
		int iRet = ped.WriteKey(0x00, 0x00, 0x02, keyindex, 0x00, 16, keys,
				0x00, 0x00, ckbuf);
		Log.printLog("ped.WriteKey():" + iRet);

		return iRet;
	}

	private void ShowStr(String meg) {
		Toast.makeText(this, meg, Toast.LENGTH_SHORT).show();
	}

	@Override
	protected void onDestroy() {
		// Closes the reader and device opened in onCreate, in reverse order.
		UROPElibJni.ICCClose();
		UROPElibJni.GMax3250Close();
		super.onDestroy();
	}
}
