/*
 * Adapts the communication interface to the device driver: registering a listener, connecting with
 * a data string and starting polling are each forwarded to the driver obtained from
 * DeviceDriver.getInstance for the given context.
 */
package com.pos.flow.adapter;

import android.content.Context;

import com.pos.flow.DeviceDriver;
import com.chinaums.umsicc.api.Communication;
import com.chinaums.umsicc.api.listener.CommunicationListener;

public class CommunicationAdapter implements Communication{
	Context context;
	private DeviceDriver core;
	
	public CommunicationAdapter(Context context) {
		this.context = context;
		core = DeviceDriver.getInstance(context);
	}
	
	@Override
	public void a(CommunicationListener communicationListener) {
		core.setCommunicationListener(communicationListener);
	}

	@Override
	public void a(String data) {
		core.connect(data);
	}

	@Override
	public void b() {
		core.startPolling();
	}

	@Override
	public void c() {
		
	}

	@Override
	public void a() {
		
	}

}
