// Stand-in for ChinaUMS's com.chinaums.umsicc ReaderEmvL1 (card-reader API, not served).
package com.chinaums.umsicc.api;

import com.chinaums.umsicc.api.listener.EmvL1CmdListener;
import com.chinaums.umsicc.api.param.FlowRecord;
import com.chinaums.umsicc.api.param.SettlementInfo;
import com.chinaums.umsicc.api.param.SignInfo;
import com.chinaums.umsicc.api.param.TermParam;
import com.chinaums.umsicc.api.param.print.pix.BaseFontPix;

import java.util.List;

/** The reader's level-1 commands; every answer goes to the EmvL1CmdListener. */
public interface ReaderEmvL1 {
	enum KeyType { MASTER, MASTER_CONTROL, PIN, MAC, TRACK }

	enum MacAlgType { CBC, ECB }

	enum RequestCardType { MAGNETIC_CARD, IC_CARD, RF_CARD, MAGNETIC_IC_CARD, MAGNETIC_IC_RF_CARD }

	void a();
	void a(BaseFontPix fontPix);
	void a(EmvL1CmdListener listener);
	void a(String apdu);
	void a(int mode);
	void a(int region, FlowRecord record);
	void a(int region, List lines);
	void a(int region, SettlementInfo info);
	void a(int region, SignInfo info);
	void a(int region, String data);
	void a(int amount, String transType, int timeout, int extra, boolean flag);
	void a(int amount, String transType, int timeout, int extra, boolean flag, RequestCardType cardType);
	void a(int region, TermParam param);
	void a(int region, byte[] data);
	void a(int keyIndex, byte[] data, MacAlgType algType);
	void a(int count, int begin);
	void a(int keyIndex, int keyVersion, String keyData, String checkValue, KeyType keyType);
	void a(int row, int column, String text, boolean clear, int timeout);
	void b();
	void b(int region);
	void b(int region, FlowRecord record);
	void b(int region, SignInfo info);
	void b(int region, String data);
	void b(int region, int index);
	void c();
	void c(int region);
	void c(int region, FlowRecord record);
	void c(int region, String data);
	void c(int region, int index);
	void d();
	void d(int region);
	void d(int region, FlowRecord record);
	void d(int region, String data);
	void d(int region, int index);
	void e();
	void e(int region);
	void e(int region, String data);
	void f();
	void f(int region);
	void f(int region, String data);
	void g();
	void g(int region);
	void g(int region, String data);
	void h(int region);
	void h(int region, String data);
	void i(int region);
	void i(int region, String data);
	void j(int region);
	void k(int region);
	void l(int region);
	void m(int region);
	void n(int region);
	void o(int region);
	void p(int region);
	void q(int region);
	void r(int region);
	void s(int region);
	void t(int region);
	void u(int region);
	void v(int region);
	void w(int region);
	void x(int region);
}
