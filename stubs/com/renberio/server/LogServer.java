// Stand-in for the log server (the uploadLog HTTP endpoint that takes log files block by block).
package com.renberio.server;

import com.sun.net.httpserver.HttpExchange;

import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.net.URLDecoder;
import java.util.HashMap;
import java.util.Map;

/**
 * Keeps each block POSTed to it (query: deviceSN, date, fileName, offset) at its offset in
 * <dir>/<deviceSN>/<date>/<fileName>; a block at offset 0 starts the file anew.
 * Usage: LogServer <port> <dir>
 */
public class LogServer extends LoopbackServer {
	private final File dir;

	public LogServer(int port, File dir) throws IOException {
		super(port);
		this.dir = dir;
		start();
	}

	@Override
	protected void answer(HttpExchange exchange) throws IOException {
		try {
			receive(exchange);
			send(exchange, 200, "text/plain", "OK".getBytes("UTF-8"), 0);
		} catch (Exception ex) {
			send(exchange, 400, "text/plain", String.valueOf(ex).getBytes("UTF-8"), 0);
		}
	}

	private void receive(HttpExchange exchange) throws IOException {
		Map<String, String> query = new HashMap<String, String>();
		for (String pair : exchange.getRequestURI().getRawQuery().split("&")) {
			int eq = pair.indexOf('=');
			query.put(pair.substring(0, eq), URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
		}
		// only the last part of each name, so that nothing lands outside dir
		File folder = new File(new File(dir, new File(query.get("deviceSN")).getName()), new File(query.get("date")).getName());
		folder.mkdirs();
		long offset = Long.parseLong(query.get("offset"));
		RandomAccessFile file = new RandomAccessFile(new File(folder, new File(query.get("fileName")).getName()), "rw");
		try {
			if (0 == offset) {
				file.setLength(0);
			}
			file.seek(offset);
			byte[] buf = new byte[8192];
			for (int n; (n = exchange.getRequestBody().read(buf)) > 0; ) {
				file.write(buf, 0, n);
			}
		} finally {
			file.close();
		}
	}

	public static void main(String[] args) throws IOException {
		LogServer server = new LogServer(Integer.parseInt(args[0]), new File(args[1]));
		System.out.println("log server on http://127.0.0.1:" + server.getPort() + "/US/uploadLog, keeping logs in " + server.dir);
	}
}
