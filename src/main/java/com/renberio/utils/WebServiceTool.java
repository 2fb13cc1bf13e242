/*
 * Makes one SOAP call with ksoap2. It builds a SoapObject for the namespace and method, adds each
 * property as a name and string value, and puts it into an envelope of the given version. It then
 * sends the envelope to the wsdl address and returns the envelope's bodyIn wrapped in a Result.
 */
package com.renberio.utils;

import java.util.List;

import org.ksoap2.serialization.SoapObject;
import org.ksoap2.serialization.SoapSerializationEnvelope;
import org.ksoap2.transport.HttpTransportSE;

public class WebServiceTool {
	/** Calls a web service method with the given properties; the answer (a SoapObject or a SoapFault) is the result's bodyIn. */
	public static Result request(String wsdl, String soapAction, int envelopeVersion, boolean isDotNet,
			String namespace, String method, List<Property> properties) throws Exception {
		SoapObject request = new SoapObject(namespace, method);
		for (Property property : properties) {
			request.addProperty(property.name, property.value);
		}
		SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(envelopeVersion);
		envelope.dotNet = isDotNet;
		envelope.setOutputSoapObject(request);
		// HttpTransportSE.call can throw I/O and XML parsing exceptions; request does not catch
		// them and passes them on to its caller.
		new HttpTransportSE(wsdl).call(soapAction, envelope);
		return new Result(envelope.bodyIn);
	}

	public static class Result {
		protected Object bodyIn;

		public Result(Object bodyIn) {
			this.bodyIn = bodyIn;
		}

		public Object getBodyIn() {
			return bodyIn;
		}
	}

	public static class Property {
		protected String name;
		protected String value;

		public Property(String name, String value) {
			this.name = name;
			this.value = value;
		}
	}
}
