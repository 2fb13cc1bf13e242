/*
 * Loads a key from an IC card into the PIN pad in two button presses. onCreate powers up the card
 * reader, resets the card and wires a button whose label acts as its state. The first press checks
 * that a card is present and sends the typed card password to it; on success it shows the key
 * panel and relabels the button. The next press sends the typed hex data to the card and writes
 * the first 16 returned bytes to the PIN pad under the typed key index. strTransKey carries the
 * formatted password from checkIcCard to ChkICKey, so it is set before ChkICKey runs.
 */
package com.selderix.pos.view.activity.posSetting.key;

import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.device.DeviceManager;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.jniexport.UROPElibJni;
import com.selderix.pos.utils.funs.Funs;
import com.selderix.pos.pinpad.Ped;
import com.selderix.pos.R;
import com.selderix.pos.utils.log.Log;
import com.selderix.pos.view.activity.BaseActivity;
import com.selderix.pos.view.custom.AsteriskPasswordTransformationMethod;

public class EBSICCDLKATY extends BaseActivity {
	private LinearLayout  layouMiYao = null;
	private EditText ICCPINEDIT=null;
	private EditText InpuDatasEdit=null;
	private EditText KeyIndexEDIT=null;
	private Button IccBTN=null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.aty_ebsiccdlkaty);
		initTitle("IC卡登录");
		// Publishes the app's private files directory through the static Funs.FilePath before any
		// card work starts.
		String path=this.getFilesDir().getAbsolutePath();
		Funs.FilePath=path;
		//LOG输出打开(1)和关闭(0)
		UROPElibJni.LogOutEnable(1);
		//获取控件
		layouMiYao = (LinearLayout) findViewById(R.id.MiYao);
		ICCPINEDIT=(EditText) findViewById(R.id.IccPinEdit);
		InpuDatasEdit = (EditText)findViewById(R.id.InDatasEdit);
		KeyIndexEDIT = (EditText) findViewById(R.id.KeyIndexEdit);
		// Defaults the key index to 1; StartInput parses whatever the field holds when the import
		// runs.
		KeyIndexEDIT.setText("1");
		//上电，初始化设备
		UROPElibJni.GMax3250Open();
		UROPElibJni.ICCOpen();
		UROPElibJni.IccReset();
		//设置为密码掩码显示
		ICCPINEDIT.setTransformationMethod(new AsteriskPasswordTransformationMethod());

		//设定按钮响应事件
		IccBTN = (Button)findViewById(R.id.ICCKeyBtn);
		IccBTN.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				// The button label doubles as the step marker: only these exact strings select a
				// branch, and a passed check moves it to the import step with no way back on this
				// screen.
				if(IccBTN.getText().equals("卡密验证")){
					if (checkIcCard()) {
						layouMiYao.setVisibility(LinearLayout.VISIBLE);
						IccBTN.setText("开始导密");
					}
				}
				else if(IccBTN.getText().equals("开始导密")){
					try {
						StartInput();
					} catch (SecurityException e) {
						e.printStackTrace();
					}
				}
			}
		});
		
		ICCPINEDIT.addTextChangedListener(new TextWatcher(){

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				String num = ICCPINEDIT.getText().toString();
				int number = num.length();
				String textstr = new StringBuilder(String.valueOf(number)).toString();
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
     * Returns 0 when a card is present and has been reset. It returns -1 with a toast when
     * ICCCheck itself fails, and -2 silently when the check succeeds but rsp[0] is not 1.
     */
    public int InputKey() {
		byte[] rsp = new byte[4];
		int ret;
		ret = UROPElibJni.ICCCheck(rsp);
		if (ret != 0) {
			ShowStr("无IC卡,请插入IC卡");
			return -1;
		}
		else if (rsp[0] == 1) {
			UROPElibJni.IccReset();
		} else {
			return -2;
		}
		return 0;
	}

	private boolean checkIcCard() {
		int ret = InputKey();
		if (ret!=0) {
			return false;
		}
		// An empty password stops here with a toast. Otherwise the text goes through
		// Funs.FormatWithvalueR with a 16-F template and is stored in the field that ChkICKey
		// reads.
		strTransKey = ICCPINEDIT.getText().toString();
		if("".equals(strTransKey) || strTransKey==null ){
			ShowStr("请输入卡密码111");
			return false;
		}
		strTransKey = Funs.FormatWithvalueR(strTransKey,"FFFFFFFFFFFFFFFF");
		ret = ChkICKey();
		if(ret != 0){
			return false;
		}
		return true;
	}
	private int iRet;
	private String strTransKey;		//卡验证密码，导密密码
	private String strDatas;//密钥密文
	int keyindex = 0;
	/**
	 * A non-numeric index gives -1 and a toast. The hex text becomes a buffer of half its length:
	 * for example, 32 characters give 16 bytes, the least that writeSystemKey accepts.
	 */
	private int StartInput(){
		byte[] outdatas;
		try {
			keyindex = Integer.parseInt(KeyIndexEDIT.getText().toString().trim());
		} catch (NumberFormatException e) {
			ShowStr("请输入密钥索引");
			return -1;
		}
		strDatas = InpuDatasEdit.getText().toString();
		int len = strDatas.length()/2;
		outdatas = new byte[len];
		int ret;
		ret = GetMastKey(strDatas,outdatas);
		if (ret != 0) {
			return -1;
		}
		ret  = writeSystemKey(keyindex,outdatas);
		if (ret != 0) {
			ShowStr("密钥写入失败");
		}else{
			ShowStr("密钥写入成功");
		}
		return ret;
	}

    /**
     * Runs the password check and the import in one pass, checking for empty input before touching
     * the card. It writes under keyindex as StartInput last parsed it, or 0 if StartInput never
     * ran.
     */
    private int DownKeys() {
		Log.printLog("开始导密");
		int ret = 0,ret1 = 0;
		byte[] outdatas;
		strTransKey  = ICCPINEDIT.getText().toString();
		strDatas = InpuDatasEdit.getText().toString();
	

		if (strTransKey == null) {
			strTransKey = "";
		}
		if (strTransKey.equals("")) {
			ShowStr("请输入卡密码");
			return -1;
		}
		if (strDatas == null) {
			strDatas = "";
		}
		if (strDatas.equals("")) {
			ShowStr("请输入数据");
			return -1;
		}

		ret1 = InputKey();
		if (ret1 != 0) {
			return -1;
		}


		strTransKey = Funs.FormatWithvalueR(strTransKey,"FFFFFFFFFFFFFFFF");
		
		ret = ChkICKey();
		if(ret != 0){
			return -1;
		}


		int len = strDatas.length()/2;
		outdatas = new byte[len];

		ret = GetMastKey(strDatas,outdatas);
		if (ret != 0) {
			return -1;
		}
		

		ret = writeSystemKey(keyindex,outdatas);
		if (ret != 0) {
			ShowStr("密钥写入失败");
		}else{
			ShowStr("密钥写入成功");
		}
		return ret;
	}

	public int ChkICKey() {
		int ret = 0;
		// The header is 00 20 00 00, and Funs.AscToBcd packs the password text into the 8-byte
		// Datain.
		byte cmd[] = new byte[4];
		cmd[0] = 0;
		cmd[1] = 32;
		byte[] Datain = new byte[8];
		byte[] OutDatas = new byte[256];
		int[] Outlens = new int[2];
		byte SW[] = new byte[2];
		byte[] TempAsc;
		TempAsc = strTransKey.getBytes();
		Funs.AscToBcd(Datain, TempAsc, TempAsc.length);
		ret = UROPElibJni.IccCommand(cmd,
				Datain, Datain.length,
				0, OutDatas,
				Outlens, SW);
		Log.printLog("ret = JniIccPboc.IccComman(检验密码):" + ret);
		Log.printLogHex("OutDatas:", OutDatas, Outlens[0]);
		Log.printLogHex("SW:", SW, 2);
		if (ret != 0) {
			ShowStr("检验密码失败");
			ret = -1;
		}
		else{
			// Only the first status byte is tested, so any status starting 0x90 passes. Otherwise
			// both status bytes become four characters for the toast.
			if (SW[0] != (byte)0x90 )
			{
				TempAsc = new byte[4];
				Funs.BcdToAsc(TempAsc, SW, 4);
				ShowStr("检验密码应答码(非9000): "+new String(TempAsc));
				ret = -1;
			}
		}
		return ret;
	}

	/**
	 * Sends sdata with header 00 88 01 00. On a 0x90 status it copies as many response bytes into
	 * outd as were sent, so outd must hold at least sdata.length()/2 bytes.
	 */
	public int GetMastKey(String sdata, byte[] outd) {
		int ret = 0;
		byte cmd[] = new byte[4];
		cmd[0] = 0;
		cmd[1] = (byte)0x88;
		cmd[2] = 1;
		byte[] Datain = new byte[sdata.length()/2];
		byte[] OutDatas = new byte[256];
		int[] Outlens = new int[2];
		byte SW[] = new byte[2];
		byte[] TempAsc;
		TempAsc = sdata.getBytes();
		Funs.AscToBcd(Datain, TempAsc, TempAsc.length);

		ret = UROPElibJni.IccCommand(cmd,
				Datain, Datain.length,
				0, OutDatas,
				Outlens, SW);
		Log.printLog("ret = JniIccPboc.IccComman:" + ret);
		Log.printLog("OutDatas len:" + Outlens[0]);
		Log.printLogHex("SW:", SW, 2);
		if (ret != 0) {
			ShowStr("失败");
			ret = -1;
		}
		else{
			if (SW[0] != (byte)0x90 )
			{
				TempAsc = new byte[4];
				Funs.BcdToAsc(TempAsc, SW, 4);
				ShowStr("非9000: "+new String(TempAsc));
				ret = -1;
			}
			else{
				System.arraycopy(OutDatas, 0, outd, 0,Datain.length);
			}
		}
		return ret;
	}


	private ProgressDialog mProgressDialog;
	private void showProgressDialog(){
		mProgressDialog = new ProgressDialog(this);
		mProgressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
		mProgressDialog.setMessage("正在下载主密钥");
		mProgressDialog.setIndeterminate(false);
		mProgressDialog.setCancelable(true);
		mProgressDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
			@Override
			public void onCancel(DialogInterface dialogInterface) {
			}
		});
		mProgressDialog.show();
	}
	private void dismissProgressDialog(){
		if(mProgressDialog != null)
			mProgressDialog.dismiss();
	}
	private DeviceManager mDeviceManager;
	/**
	 * Keys shorter than 16 bytes give -1. Only the first 16 bytes go to Ped.WriteKey under the
	 * given index, and its return code is passed back unchanged; callers treat 0 as success.
	 */
	private int writeSystemKey(int keyindex,byte[] sysKey){
		byte[] keys = new byte[16];
		byte[] ckbuf = new byte[4];
		if (sysKey.length < 16) {
			return -1;
		}
		System.arraycopy(sysKey, 0, keys,0  , 16);
		Ped ped = new Ped();
		int iRet = ped.WriteKey(0,
				0,
				2,
				keyindex,
				0,
				16,
				keys,
				0,
				0,
				ckbuf);
		Log.printLog("ped.WriteKey():" + iRet);
		return iRet;
	}

	private void ShowStr(String meg){
		Toast.makeText(this, meg, Toast.LENGTH_SHORT).show();
	}
	
	@Override
	protected void onDestroy() {
		// Closes the reader before the device, the reverse of the opening order in onCreate.
		UROPElibJni.ICCClose();
		UROPElibJni.GMax3250Close();
		super.onDestroy();
	}
	
}
