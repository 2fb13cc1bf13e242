/*
 * Loads DOL definitions into the device driver by DolType, through two separate driver calls, and
 * registers a parameter listener with the driver; one lazily created instance serves all callers.
 */
package com.pos.flow.adapter;

import android.content.Context;

import com.pos.flow.DeviceDriver;
import com.chinaums.umsicc.api.emvl2.ReaderDolManager;
import com.chinaums.umsicc.api.listener.PbocParamSetListener;

public class ReaderDolManagerImpl implements ReaderDolManager{
	private static ReaderDolManagerImpl instance;
	private DeviceDriver core;
	private Context context;
	private ReaderDolManagerImpl(Context context) {
		this.context = context;
		core = DeviceDriver.getInstance(context);
	}
	/**
	 * As with the other managers, only the first context is kept, and each call forwards its
	 * listener to the driver.
	 */
	public static ReaderDolManagerImpl getInstance(Context context, PbocParamSetListener paramSetListener){
		if(instance==null)
			instance = new ReaderDolManagerImpl(context);
		instance.a(paramSetListener);
		return instance;
	}
	@Override
	public void a() {
		
	}

	@Override
	public void b() {
		
	}

	@Override
	public void a(DolType type, String dol) {
		core.loadDol(type, dol);
	}

	@Override
	public void b(DolType type, String dol) {
		core.loadDolAlt(type, dol);
	}

	@Override
	public void a(PbocParamSetListener paramSetListener) {
		core.setPbocParamListener(paramSetListener);
	}

}
