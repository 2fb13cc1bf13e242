// Stand-in for ksoap2's org.ksoap2.SoapEnvelope (SOAP client library, not served): a SOAP 1.1 envelope written and read as XML.
package org.ksoap2;

import java.io.IOException;
import java.io.InputStream;

import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Element;
import org.w3c.dom.Node;

public abstract class SoapEnvelope {
	public static final int VER11 = 110;
	public static final String ENV = "http://schemas.xmlsoap.org/soap/envelope/";

	public Object bodyIn;
	public Object bodyOut;

	/** Only SOAP 1.1 is spoken here, whatever the version. */
	public SoapEnvelope(int version) {
	}

	public String write() {
		StringBuilder xml = new StringBuilder("<?xml version=\"1.0\" encoding=\"utf-8\"?><v:Envelope xmlns:v=\"")
				.append(ENV).append("\"><v:Body>");
		writeBody(xml);
		return xml.append("</v:Body></v:Envelope>").toString();
	}

	/** Reads a response: bodyIn becomes a SoapFault or what readBody makes of the body's element. */
	public void parse(InputStream in) throws IOException {
		Element envelope;
		try {
			DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
			factory.setNamespaceAware(true);
			envelope = factory.newDocumentBuilder().parse(in).getDocumentElement();
		} catch (Exception ex) {
			// A response that does not parse ends here as an IOException, while ksoap2 reports it
			// as an XmlPullParserException.
			throw new IOException("not a SOAP response: " + ex, ex);
		}
		Element content = firstChild(firstChild(envelope, "Body"), null);
		if (ENV.equals(content.getNamespaceURI()) && "Fault".equals(content.getLocalName())) {
			bodyIn = new SoapFault(text(content, "faultcode"), text(content, "faultstring"));
		} else {
			bodyIn = readBody(content);
		}
	}

	protected abstract void writeBody(StringBuilder xml);

	protected abstract Object readBody(Element element);

	/** The first child element, of the given local name when one is given. */
	protected static Element firstChild(Element parent, String localName) throws IOException {
		for (Node n = parent.getFirstChild(); n != null; n = n.getNextSibling()) {
			if (n instanceof Element && (localName == null || localName.equals(n.getLocalName()))) {
				return (Element) n;
			}
		}
		throw new IOException("no " + (localName == null ? "element" : localName) + " in " + parent.getLocalName());
	}

	private static String text(Element parent, String localName) throws IOException {
		return firstChild(parent, localName).getTextContent();
	}
}
