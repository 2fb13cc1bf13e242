/*
 * Entry point that builds a new communication, level-one or level-two adapter on every call, each
 * using the context given here.
 */
package com.pos.flow.adapter;

import android.content.Context;

import com.chinaums.umsicc.api.Communication;
import com.chinaums.umsicc.api.ReaderEmvL1;
import com.chinaums.umsicc.api.ReaderEmvL2;
import com.chinaums.umsicc.api.UmsReader;

public class UmsReaderImpl implements UmsReader{
	private Context context;
	public UmsReaderImpl(Context context) {
		this.context = context;
	}
	@Override
	public Communication a() {
		return new CommunicationAdapter(context);
	}
	@Override
	public ReaderEmvL1 b() {
		return new ReaderEmvL1Impl(context);
	}
	@Override
	public ReaderEmvL2 c() {
		return new ReaderEmvL2Impl(context);
	}
}
