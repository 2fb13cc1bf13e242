/*
 * Forwards each public-key call of the reader interface to a DeviceDriver fetched with the
 * context, through one shared instance that getInstance creates once and hands back each time.
 */
package com.pos.flow.adapter;

import android.content.Context;

import com.pos.flow.DeviceDriver;
import com.chinaums.umsicc.api.emvl2.ReaderPukManager;
import com.chinaums.umsicc.api.listener.PbocParamSetListener;
import com.chinaums.umsicc.api.param.PukParam;

public class ReaderPukManagerImpl implements ReaderPukManager{
	private static ReaderPukManagerImpl instance;
	private Context context;
	// the driver is looked up with the context passed to the constructor
	private DeviceDriver core;
	private ReaderPukManagerImpl(Context context) {
		this.context = context;
		core = DeviceDriver.getInstance(context);
	}
	/**
	 * Only the first call's context builds the instance and its driver; later contexts are
	 * ignored, but every call still passes its listener on to the driver.
	 */
	public static ReaderPukManagerImpl getInstance(Context context, PbocParamSetListener paramSetListener){
		if(instance==null)
			instance = new ReaderPukManagerImpl(context);
		instance.a(paramSetListener);
		return instance;
	}
	@Override
	public void a(int index) {
		core.clearKey(index);
	}

	@Override
	public void a(PukParam pukParam) {
		core.setPublicKey(pukParam);
	}

	/**
	 * The driver's result is not returned here.
	 */
	@Override
	public void a(String str, byte type) {
		core.getPublicKey(str, type);
	}

	@Override
	public void a(PbocParamSetListener paramSetListener) {
		core.setPbocParamListener(paramSetListener);
	}

}
