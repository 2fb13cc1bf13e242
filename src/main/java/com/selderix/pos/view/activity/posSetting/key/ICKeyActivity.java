/*
 * Imports a key from an IC card into the PIN pad. On a button press it reads a key slot, a card
 * password and hex data from the screen. It checks that a card is present, sends the card a
 * password check and then a command carrying the data, and writes the first 16 bytes of the card's
 * reply into the chosen slot through Ped. The reader and the GMax3250 device are opened in
 * onCreate and closed in onDestroy. Each outcome is reported by a short toast.
 */
package com.selderix.pos.view.activity.posSetting.key;

import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.jniexport.UROPElibJni;
import com.selderix.pos.utils.funs.Funs;
import com.selderix.pos.pinpad.Ped;
import com.selderix.pos.R;
import com.selderix.pos.utils.log.Log;
import com.selderix.pos.view.activity.BaseActivity;

public class ICKeyActivity extends BaseActivity {
	private TextView IccPinTV, InDatasTV;
	private EditText ICCPINEDIT, InpuDatasEdit, KeyIndexEDIT;
	private Button IccBTN;
	private ProgressDialog mProgressDialog;
	private String  strDatas;
	private String strTransKey;
	/**
	 * Slot used by DownKeys, set by the button handler before DownKeys runs; a parse failure
	 * leaves the previous value in place.
	 */
	int keyindex = 0;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.ic_key_activity);

		initTitle("IC卡导密钥");

		String path = getFilesDir().getAbsolutePath();
		// Funs.FilePath is static, so this value is shared by every use of Funs in the process.
		Funs.FilePath = path;

		UROPElibJni.LogOutEnable(1);
		IccPinTV = (TextView) findViewById(R.id.IccPinTV);
		InDatasTV = (TextView) findViewById(R.id.InDatasTV);

		ICCPINEDIT = (EditText) findViewById(R.id.IccPinEdit);
		InpuDatasEdit = (EditText) findViewById(R.id.InDatasEdit);
		KeyIndexEDIT = (EditText)this.findViewById(R.id.KeyIndexEdit);
		KeyIndexEDIT.setText("7");
		// Opens the device, then the card reader, then resets the card; onDestroy closes them in
		// reverse order.
		UROPElibJni.GMax3250Open();
		UROPElibJni.ICCOpen();
		UROPElibJni.IccReset();
		ICCPINEDIT.setText("");
		InpuDatasEdit.setText("");
		IccBTN = (Button) findViewById(R.id.ICCKeyBtn);
		IccBTN.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				try {
					String str = KeyIndexEDIT.getText().toString();
					// Only slots 0 to 19 pass; an empty or non-numeric entry throws
					// NumberFormatException, and every rejected entry shows the same toast and
					// returns before DownKeys.
					keyindex = Integer.parseInt(str);
					if (keyindex < 0) {
						ShowStr("密钥索引值有误。");
						return;
					}
					if (keyindex > 19) {
						ShowStr("密钥索引值有误。");
						return;
					}
				} catch (SecurityException | NumberFormatException e) {
					e.printStackTrace();
					ShowStr("密钥索引值有误。");
					return;
				}
				try {
					DownKeys();
				} catch (SecurityException e) {
					e.printStackTrace();
				}
			}
		});
		InpuDatasEdit.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				// Shows the field's current character count in its label, e.g. 32 typed characters
				// give 数据(32):.
				String str = new StringBuilder(String.valueOf(InpuDatasEdit
						.getText().toString().length())).toString();
				InDatasTV.setText("数据(" + str + "):");
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {

			}

			@Override
			public void afterTextChanged(Editable arg0) {

			}
		});
		ICCPINEDIT.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				String str = new StringBuilder(String.valueOf(ICCPINEDIT
						.getText().toString().length())).toString();
				IccPinTV.setText("数据(" + str + "):");
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {

			}

			@Override
			public void afterTextChanged(Editable arg0) {

			}
		});
	}
	/**
	 * Returns 0 after resetting the card when ICCCheck succeeds and its first response byte is
	 * 0x01, -1 when ICCCheck fails, and -2 for any other first byte; DownKeys treats both
	 * negatives alike.
	 */
	public int InputKey() {
		int Ret = -1;
		byte[] rsp = new byte[4];
		if (UROPElibJni.ICCCheck(rsp) != 0) {
			ShowStr("无IC卡,请插入IC卡");
			Ret = -1;
		} else {
			if (rsp[0] == 0x01) {
				UROPElibJni.IccReset();
				Ret = 0;
			} else {
				Ret = -2;
			}
		}
		return Ret;
	}
	private int DownKeys() {
		int Ret = -1;
		Log.printLog("开始导密");
		// Each empty field shows its own toast and returns -1 before the card is touched.
		strTransKey = ICCPINEDIT.getText().toString();
		strDatas = InpuDatasEdit.getText().toString();
		if (strTransKey == null)
			strTransKey = "";
		if (strTransKey.equals("")) {
			ShowStr("请输入卡密码");
			return Ret;
		}

		if (strDatas == null)
			strDatas = "";
		if (strDatas.equals("")) {
			ShowStr("请输入数据");
			return Ret;
		}
		Ret = InputKey();
		if (Ret != 0) {
			return -1;
		}
		// ChkICKey reads strTransKey, so the password must be combined with the F string here
		// before that call.
		strTransKey = Funs.FormatWithvalueR(strTransKey, "FFFFFFFFFFFFFFFF");
		Ret = ChkICKey();
		if (Ret != 0)
			return Ret;
		// One byte per two data characters, the same size GetMastKey sends, so its copy fills
		// outdatas exactly; 32 characters give 16 bytes.
		byte[] outdatas = new byte[strDatas.length() / 2];
		Ret = GetMastKey(strDatas, outdatas);
		if (Ret != 0) {
			return Ret;
		}
		Ret = writeSystemKey(keyindex, outdatas);
		if (Ret != 0) {
			ShowStr("密钥写入失败");
		} else {
			ShowStr("密钥写入成功");
		}

		return Ret;
	}

	/**
	 * Sends header bytes 00 20 00 00 with the password packed into an 8-byte body. Returns 0 only
	 * when the call succeeds and the first status byte is 0x90; otherwise it shows a toast and
	 * returns -1.
	 */
	public int ChkICKey() {
		byte[] Cla = new byte[4];
		Cla[1] = 0x20;
		byte[] Datain = new byte[8];
		byte[] OutDatas = new byte[256];
		int[] Outlens = new int[2];
		byte[] SW = new byte[2];
		byte[] TempAsc = strTransKey.getBytes();
		Funs.AscToBcd(Datain, TempAsc, TempAsc.length);
		int Ret = UROPElibJni.IccCommand(Cla, Datain, Datain.length, 0, OutDatas,
				Outlens, SW);
		Log.printLog("ret = JniIccPboc.IccComman(检验密码):" + Ret);
		Log.printLogHex("OutDatas:", OutDatas, Outlens[0]);
		Log.printLogHex("SW:", SW, 2);
		if (Ret != 0) {

			ShowStr("检验密码失败");
			Ret = -1;
		} else {
			if (SW[0] != (byte) 0x90) {
				TempAsc = new byte[4];
				Funs.BcdToAsc(TempAsc, SW, 4);
				ShowStr("检验密码应答码(非9000): " + new String(TempAsc));
				return -1;
			}

		}

		return Ret;
	}

	/**
	 * Sends header 00 88 01 00 with sdata packed two characters per byte. On a 0x90 first status
	 * byte, as many reply bytes as were sent are copied into outd, which must be at least
	 * sdata.length()/2 long; 32 characters send 16 bytes and copy back 16.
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

	private void showProgressDialog() {
		mProgressDialog = new ProgressDialog(ICKeyActivity.this);
		mProgressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
		mProgressDialog.setMessage("正在下载主密钥");
		mProgressDialog.setIndeterminate(false);
		mProgressDialog.setCancelable(true);
		mProgressDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
			@Override
			public void onCancel(DialogInterface arg0) {

			}
		});
		mProgressDialog.show();
	}

	/**
	 * Does nothing when no dialog was created.
	 */
	private void dismissProgressDialog() {
		if (mProgressDialog != null) {
			mProgressDialog.dismiss();
		}
	}
	/**
	 * Refuses input shorter than 16 bytes with -1 and writes only the first 16 into slot keyindex,
	 * returning the Ped.WriteKey result. For example, 20 data characters give 10 bytes and are
	 * refused.
	 */
	private int writeSystemKey(int keyindex, byte[] sysKey) {
		byte keys[] = new byte[16],ckbuf[] = new byte[4];
		if (sysKey.length < 16) {
			return -1;
		}
		System.arraycopy(sysKey, 0, keys, 0, 16);
		Ped ped = new Ped();
		int iRet = ped.WriteKey(0x00, 0x00, 0x02, keyindex, 0x00, 16, keys, 0x00, 0x00,ckbuf);
		Log.printLog("ped.WriteKey():" + iRet);

		return iRet;
	}

	private void ShowStr(String meg) {
		Toast.makeText(this, meg, Toast.LENGTH_SHORT).show();
	}

	@Override
	protected void onDestroy() {
		UROPElibJni.ICCClose();
		UROPElibJni.GMax3250Close();
		super.onDestroy();
	}
}
