// Stand-in support for the update and log servers (UpdateServer, LogServer): an HTTP server on a loopback port.
package com.renberio.server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;

public abstract class LoopbackServer implements HttpHandler {
	private final HttpServer server;

	/** Port 0 takes a free one (see getPort); the subclass calls start() once it is set up. */
	protected LoopbackServer(int port) throws IOException {
		server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
		server.createContext("/", this);
	}

	protected void start() {
		server.start();
	}

	public int getPort() {
		return server.getAddress().getPort();
	}

	public void stop() {
		server.stop(0);
	}

	protected abstract void answer(HttpExchange exchange) throws IOException;

	@Override
	public void handle(HttpExchange exchange) throws IOException {
		try {
			answer(exchange);
		} finally {
			exchange.close();
		}
	}

	/** Sends data in 16 KB blocks, pausing blockPauseMillis after each. */
	protected static void send(HttpExchange exchange, int status, String type, byte[] data, int blockPauseMillis)
			throws IOException {
		exchange.getResponseHeaders().set("Content-Type", type);
		exchange.sendResponseHeaders(status, data.length);
		OutputStream out = exchange.getResponseBody();
		for (int off = 0; off < data.length; off += 16 * 1024) {
			out.write(data, off, Math.min(16 * 1024, data.length - off));
			out.flush();
			try {
				Thread.sleep(blockPauseMillis);
			} catch (InterruptedException ex) {
				throw new IOException(ex);
			}
		}
		out.close();
	}
}
