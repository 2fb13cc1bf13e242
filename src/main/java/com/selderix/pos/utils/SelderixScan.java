/*
 * Drives the device barcode scanner through the platform ScanManager and hands each decoded
 * barcode to a listener. The static methods power the scanner on, unlock its trigger and pick
 * broadcast output, read or switch the continuous trigger mode, and later stop decoding, lock the
 * trigger and power off. Each static method works on its own new ScanManager instance. An instance
 * holds the listener and a receiver that, once registered on a Context, turns each matching
 * broadcast into a string, keeps it as the last result and passes it to onScan.
 */
package com.selderix.pos.utils;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.device.ScanManager;
import android.device.scanner.configuration.Triggering;
import android.os.Build;

public class SelderixScan {
	private ScanListener scanListener;
	/**
	 * Overwritten by every received broadcast and null until the first scan arrives.
	 */
	private String barcodeStr;
	/**
	 * The only action the receiver's filter accepts.
	 */
	private static final String SCAN_ACTION = "selderix.rcv.message";
	public SelderixScan(ScanListener scanListener){
		this.scanListener=scanListener;		
	}
	public static void initScan() {
		ScanManager mScanManager = new ScanManager();
		boolean scanPowerState = mScanManager.getScannerState();//返回值表示扫描模块电源是开或者关闭
		if (!scanPowerState) {
			mScanManager.openScanner();
		}
		boolean lockTrigglerState = mScanManager.getTriggerLockState();//返回值表示触发器锁无论是否打开或关闭
		if (lockTrigglerState) {
			mScanManager.unlockTriggler();//解锁触发器
		}
		//0－广播模式
		//1－sockte outputmode
		//2－键盘输入模式
		mScanManager.switchOutputMode(0);//设置扫描操作的输出模式
	}
	
	/**
	 * 判断是否是持续发送扫描信息的扫描模式
	 * @return  -1 不支持      0 持续发送模式     1非持续发送模式
	 */
	public static int getScanModel() {
		ScanManager scanManager = new ScanManager();
		//判断系统构建时间
		if (Build.TIME < DateUtil.parseCompleteDate("2014-12-22 00:00:00").getTime()){
			// Older system builds report the mode as unsupported without ever asking the scanner.
			return -1;
		}else{
			// Any trigger mode other than CONTINUOUS counts as non-continuous.
			return scanManager.getTriggerMode()==Triggering.CONTINUOUS ? 0 : 1;
		}
		
	}
	
	/**
	 * 打开持续发送扫描信息的扫描模式   true 打开持续发送扫描信息模式      false 关闭持续发送扫描信息模式
	 * @return  false 不支持此模式       true 支持此模式并设置成功
	 */
	public static boolean switchScanModel(boolean toOpen) {
		ScanManager scanManager = new ScanManager();
		//判断系统构建时间
		if (Build.TIME < DateUtil.parseCompleteDate("2014-12-22 00:00:00").getTime()){
			return false;
		}else{
			if(toOpen){//打开持续发送扫描信息模式
				// The parameter is written only when the mode differs, so a repeated call with the
				// same flag changes nothing.
				if(scanManager.getTriggerMode()!=Triggering.CONTINUOUS){//说明当前非持续发送扫描信息模式
					//切换为持续发送扫描信息模式
					scanManager.setOutputParameter(9, 4);
				}
			}else if(!toOpen){
				if(scanManager.getTriggerMode()==Triggering.CONTINUOUS){//说明当前是持续发送扫描信息模式
					//恢复为非持续发送扫描信息模式
					scanManager.setOutputParameter(9, 8);
				}
			}
			// True means only that the build check passed; the mode is not read back after the
			// parameter write.
			return true;
		}
	}
	
	
	public static void closeScan() {
		ScanManager mScanManager = new ScanManager();
		if (mScanManager != null) {
			//停止解码
			mScanManager.stopDecode();
		}
		boolean lockTrigglerState = mScanManager.getTriggerLockState();//返回值表示触发器锁无论是否打开或关闭
		if (mScanManager != null && !lockTrigglerState) {
			mScanManager.lockTriggler();//锁触发器,确保没有命令执行的扫描时模块激活
		}
		boolean scanPowerState = mScanManager.getScannerState();//返回值表示扫描模块电源是开或者关闭
		if (mScanManager != null && scanPowerState) {
			mScanManager.closeScanner();//关闭扫描模块电源,包括开关帧和锁定触发器
		}
	}

	/**
	 * Bound to this instance, so the same object must be passed to both register and unregister.
	 */
	private BroadcastReceiver mScanReceiver = new BroadcastReceiver() {  
		@Override
		public void onReceive(Context context, Intent intent) {
			byte[] barocode = intent.getByteArrayExtra("barocode");
			// A missing length extra defaults to 0, which yields an empty string.
			int barocodelen = intent.getIntExtra("length", 0);  
			// Only the first length bytes are decoded, using the platform default charset.
			barcodeStr = new String(barocode, 0, barocodelen);
			// A receiver registered without a Handler runs on the main thread, so onScan should
			// return quickly.
			scanListener.onScan(barcodeStr);	
		}
	};
  
	public String getLastScanResult(){
		return this.barcodeStr;
	}
	public void registerScanReceiver(Context _context){
		IntentFilter filter = new IntentFilter();
		filter.addAction(SCAN_ACTION);
		_context.registerReceiver(mScanReceiver, filter); 
	}
	
	public void unregisterScanReceiver(Context _context){
		// The platform throws IllegalArgumentException if the receiver is not currently
		// registered.
		_context.unregisterReceiver(mScanReceiver); 
	}
	public interface ScanListener{
		public void onScan(String scanResult);
	}
  
  
	
}
