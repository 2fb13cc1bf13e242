/*
 * Manages the reader's AID list by forwarding clear, add and delete requests to the device driver,
 * through one lazily created instance shared by all callers.
 */
package com.pos.flow.adapter;

import android.content.Context;

import com.pos.flow.DeviceDriver;
import com.chinaums.umsicc.api.emvl2.ReaderAidManager;
import com.chinaums.umsicc.api.listener.PbocParamSetListener;
import com.chinaums.umsicc.api.param.AidParam;

public class ReaderAidManagerImpl implements ReaderAidManager {
	private static ReaderAidManagerImpl instance;
	private Context context;
	private DeviceDriver core;
	
	private ReaderAidManagerImpl(Context context) {
		this.context = context;
		core = DeviceDriver.getInstance(context);
	}
	/**
	 * The context from the first call is the one kept; every call, first or later, passes its
	 * parameter listener to the driver through a(PbocParamSetListener).
	 */
	public static ReaderAidManagerImpl getInstance(Context context, PbocParamSetListener paramSetListener){
		if(instance==null)
			instance = new ReaderAidManagerImpl(context);
		instance.a(paramSetListener);
		return instance;
	}
	@Override
	public void a() {
		core.clearAid();
	}

	@Override
	public void a(AidParam aidParam) {
		core.addAid(aidParam);
	}

	@Override
	public void a(String aid) {
		core.deleteAid(aid);
	}

	@Override
	public void a(PbocParamSetListener paramSetListener) {
		core.setPbocParamListener(paramSetListener);
	}


}
