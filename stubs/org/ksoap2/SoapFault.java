// Stand-in for ksoap2's org.ksoap2.SoapFault (SOAP client library, not served): a fault answered by the server.
package org.ksoap2;

import java.io.IOException;

public class SoapFault extends IOException {
	public SoapFault(String faultcode, String faultstring) {
		super(faultcode + ": " + faultstring);
	}
}
