// Stand-in for the update server (the SOAP 1.1 web service http://ws.sdb.com/ checkUpdate and the APK download it points to).
package com.renberio.server;

import com.sun.net.httpserver.HttpExchange;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;

import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Document;

/**
 * Holds one version of one app: checkUpdate("package=versionCode", deviceType, deviceSN) offers its APK
 * (at http://host/US/apk/<file>) to an older version of that package, and tells any other caller there is none.
 * Usage: UpdateServer <port> <packageName> <versionCode> <apkFile>
 */
public class UpdateServer extends LoopbackServer {
	public static final String NS = "http://ws.sdb.com/";
	public static final String NO_NEWER = "已是最新版本";

	/** A slow link: the pause after each 16 KB block of the APK (none by default). */
	public volatile int blockPauseMillis;

	private final String packageName;
	private final int versionCode;
	private final File apk;

	public UpdateServer(int port, String packageName, int versionCode, File apk) throws IOException {
		super(port);
		this.packageName = packageName;
		this.versionCode = versionCode;
		this.apk = apk;
		start();
	}

	@Override
	protected void answer(HttpExchange exchange) throws IOException {
		if ("GET".equals(exchange.getRequestMethod())) {
			if (!exchange.getRequestURI().getPath().equals("/US/apk/" + apk.getName())) {
				send(exchange, 404, "text/plain", "no such file".getBytes("UTF-8"), 0);
			} else {
				send(exchange, 200, "application/vnd.android.package-archive", Files.readAllBytes(apk.toPath()), blockPauseMillis);
			}
			return;
		}
		String body;
		int status = 200;
		try {
			body = checkUpdate(exchange);
		} catch (Exception ex) {
			status = 500;
			body = "<S:Fault><faultcode>S:Client</faultcode><faultstring>" + escape(String.valueOf(ex))
					+ "</faultstring></S:Fault>";
		}
		String xml = "<?xml version=\"1.0\" encoding=\"utf-8\"?><S:Envelope xmlns:S=\"http://schemas.xmlsoap.org/soap/envelope/\">"
				+ "<S:Body>" + body + "</S:Body></S:Envelope>";
		send(exchange, status, "text/xml;charset=utf-8", xml.getBytes("UTF-8"), 0);
	}

	private String checkUpdate(HttpExchange exchange) throws Exception {
		DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
		factory.setNamespaceAware(true);
		Document request = factory.newDocumentBuilder().parse(exchange.getRequestBody());
		if (0 == request.getElementsByTagNameNS(NS, "checkUpdate").getLength()) {
			throw new IllegalArgumentException("no checkUpdate call");
		}
		String info = request.getElementsByTagNameNS("*", "arg0").item(0).getTextContent();
		int eq = info.lastIndexOf('=');
		String result = "<retStatus>1</retStatus>";
		if (packageName.equals(info.substring(0, eq)) && Integer.parseInt(info.substring(eq + 1)) < versionCode) {
			String host = exchange.getRequestHeaders().getFirst("Host");
			result += "<apply><updURL>http://" + escape(host) + "/US/</updURL><path>apk/" + escape(apk.getName())
					+ "</path></apply>";
		} else {
			result += "<errInfo>" + NO_NEWER + "</errInfo>";
		}
		return "<ns2:checkUpdateResponse xmlns:ns2=\"" + NS + "\"><return>" + result + "</return></ns2:checkUpdateResponse>";
	}

	private static String escape(String s) {
		return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
	}

	public static void main(String[] args) throws IOException {
		UpdateServer server = new UpdateServer(Integer.parseInt(args[0]), args[1], Integer.parseInt(args[2]), new File(args[3]));
		System.out.println("update server on http://127.0.0.1:" + server.getPort() + "/US/ws/ExpressWS");
	}
}
