/*
 * Hands out the level-two managers for trade, AID, DOL and public keys, and stores the trade and
 * parameter listeners to give them. Set the listeners with the a(...) setters before calling the
 * matching getter. Each getter passes the currently stored listener to the manager's getInstance,
 * and that listener is null until it is set.
 */
package com.pos.flow.adapter;

import android.content.Context;

import com.chinaums.umsicc.api.ReaderEmvL2;
import com.chinaums.umsicc.api.emvl2.PbocTradeManager;
import com.chinaums.umsicc.api.emvl2.ReaderAidManager;
import com.chinaums.umsicc.api.emvl2.ReaderDolManager;
import com.chinaums.umsicc.api.emvl2.ReaderPukManager;
import com.chinaums.umsicc.api.listener.PbocParamSetListener;
import com.chinaums.umsicc.api.listener.PbocTradeListener;

public class ReaderEmvL2Impl implements ReaderEmvL2{
	Context context;
	PbocParamSetListener paramListener;
	PbocTradeListener tradeListener;
	public ReaderEmvL2Impl(Context context) {
		this.context = context;
	}
	@Override
	public void a(PbocTradeListener pbocTradeListener) {
		tradeListener = pbocTradeListener;
	}

	@Override
	public void a(PbocParamSetListener paramListener) {
		this.paramListener = paramListener;
	}

	@Override
	public PbocTradeManager a() {
		return PbocTradeManagerImpl.getInstance(context, tradeListener);
	}

	@Override
	public ReaderAidManager b() {
		// The AID, DOL and public-key managers all receive the same stored parameter listener.
		return ReaderAidManagerImpl.getInstance(context, paramListener);
	}

	@Override
	public ReaderDolManager c() {
		return ReaderDolManagerImpl.getInstance(context, paramListener);
	}
	@Override
	public ReaderPukManager d() {
		return ReaderPukManagerImpl.getInstance(context, paramListener);
	}

	
}
