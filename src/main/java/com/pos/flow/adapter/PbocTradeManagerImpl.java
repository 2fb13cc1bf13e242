/*
 * Routes trade requests to the device driver through a single, lazily created instance: starting a
 * trade, passing the online response, forwarding chip data, contactless payment and balance query,
 * and shutdown. Every getInstance call registers its trade listener with the driver again, so the
 * listener passed last is the most recent one the driver received.
 */
package com.pos.flow.adapter;

import android.content.Context;

import com.pos.flow.DeviceDriver;
import com.chinaums.umsicc.api.emvl2.PbocTradeManager;
import com.chinaums.umsicc.api.listener.PbocTradeListener;

public class PbocTradeManagerImpl implements PbocTradeManager{
	private static PbocTradeManagerImpl instance;
	private DeviceDriver core;
	private Context context;
	private PbocTradeManagerImpl(Context context) {
		this.context = context;
		core = DeviceDriver.getInstance(context);
	}
	/**
	 * Only the first call's context builds the instance and later contexts are ignored, but each
	 * call still hands its listener to the driver.
	 */
	public static PbocTradeManagerImpl getInstance(Context context, PbocTradeListener tradeListener){
		if(instance==null)
			instance = new PbocTradeManagerImpl(context);
		instance.registerTradeListener(tradeListener);
		return instance;
	}
	private void registerTradeListener(PbocTradeListener tradeListener) {
		core.setPbocTradeListener(tradeListener);
	}
	@Override
	public void a() {
		core.shutdownDevices();
	}

	@Override
	public void a(String data) {
		core.nfcCashPayment(data);
	}

	@Override
	public void b(String data) {
		core.forwardIcData(data);
	}

	@Override
	public void a(boolean hasPinInput, int pinSubType, byte moneyYinType, boolean hasForceOnline, String date,
			int gatewayResultType) {
		core.startTrade(hasPinInput, pinSubType, moneyYinType, hasForceOnline, date, gatewayResultType);
	}

	@Override
	public void a(boolean supportChip, String data) {
		core.setOnlineResponse(supportChip, data);
	}

	@Override
	public void b() {
		core.nfcBalanceQuery();
	}

}
