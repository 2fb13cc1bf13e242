/*
 * Logs the payment confirmation label and always returns null; the StIOS8583 it creates is never
 * filled in.
 */
package com.cydezo.pos.iso8583;

import android.content.Context;

import com.selderix.pos.ios8583.help.CupBaseHelp;
import com.selderix.pos.ios8583.model.StIOS8583;
import com.selderix.pos.model.PosInputDatas;
import com.selderix.pos.utils.log.Log;

public class ConsumerRecognitionHelp extends CupBaseHelp
{
	@Override
	public StIOS8583 getSendPackage(PosInputDatas posInStr, Context mContext)
			throws Exception
	{
		StIOS8583 glSendPack = new StIOS8583();
		Log.printLog("【缴费确认】");

		return null;
	}
}
