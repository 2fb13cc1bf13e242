// Stand-in for the vendor's com.chinaums.umsswipe UMSSwipeICC (China UMS swipe API, not served): the driver's face to the app.
package com.chinaums.umsswipe.api;

import java.util.Hashtable;

public interface UMSSwipeICC extends UMSSwipeBasic {
    void a(UMSSwipeBasicDelegate delegate);
    void a(String name, String address);
    void a();
    void f();
    void j();
    void d();
    void n();
    void a(boolean withList);
    void g();
    String c();
    boolean b();
    void k();
    void b(String identifier);
    void a(int n);
    void o();
    void h();
    void l();
    void a(String script, int n);
    void a(int n, String script);
    void e();
    void m();
    void i();
    void a(String orderId, String trackRandom, String authRandom, PbocOption option, TransactionType type, int amount,
           String deviceTime, String remark);
    void a(Operation operation, String aid);
    void b(Operation operation, String rid);
    void a(Hashtable onlineResult);
    void a(byte[] firmware);
    void a(String identifier);
    void c(String apdu);
}
