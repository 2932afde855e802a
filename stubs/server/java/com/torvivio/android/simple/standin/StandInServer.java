package com.torvivio.android.simple.standin;

import com.torvivio.android.simple.base.ByteUtil;
import com.torvivio.android.simple.webserver.TztNetWork;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Stand-in server for tests and the start; it is not the product's server. It listens on
 * 127.0.0.1 at the port it is given and serves the four links (quotes, trade, info, balancer) in
 * TztNetWork's frame (tag 2000), answering each request by its Action through StandInExchange,
 * and the push channel's frames (tag 2003: login 20250, heartbeat 42004, acknowledgement 20251).
 */
public class StandInServer {
	private final int port;
	private final StandInExchange exchange;
	private ServerSocket serverSocket;
	/** push connections that logged in, by MobileCode */
	private final Map pushClients = new LinkedHashMap();
	/** pushed messages not acknowledged yet, by message id */
	private final Map unacknowledged = new LinkedHashMap();
	private int lastMessageId = 0;
	/** open connections; stop() closes them, so the app's next request reaches the next server */
	private final java.util.Set sockets = new java.util.HashSet();

	public StandInServer(int port) throws IOException {
		this.port = port;
		this.exchange = new StandInExchange();
	}

	public int getPort() {
		return port;
	}

	public StandInExchange getExchange() {
		return exchange;
	}

	public synchronized void start() throws IOException {
		serverSocket = new ServerSocket();
		serverSocket.setReuseAddress(true);
		serverSocket.bind(new InetSocketAddress("127.0.0.1", port));
		Thread listener = new Thread(new Runnable() {
			@Override
			public void run() {
				accept();
			}
		}, "StandInServer:" + port);
		listener.setDaemon(true);
		listener.start();
	}

	public synchronized void stop() {
		try {
			if (serverSocket != null)
				serverSocket.close();
		} catch (IOException e) {
		}
		serverSocket = null;
		for (Iterator it = new ArrayList(sockets).iterator(); it.hasNext();) {
			try {
				((Socket) it.next()).close();
			} catch (IOException e) {
			}
		}
	}

	/** Sends a message to every push connection; it is sent again at their next login until acknowledged. */
	public synchronized int push(String title, String message, String stockCode) {
		int id = ++lastMessageId;
		String text = "messageid=" + id + "\r\ntitle=" + title + "\r\nmessage=" + message + "\r\ndate="
				+ StandInExchange.today() + "\r\nstockcode=" + stockCode + "\r\nzxid=" + id
				+ "\r\nsocid=" + id + "\r\ntype=1\r\naccounttype=\r\n";
		unacknowledged.put(String.valueOf(id), text);
		for (Iterator it = new ArrayList(pushClients.values()).iterator(); it.hasNext();)
			sendPush((OutputStream) it.next(), text);
		return id;
	}

	public synchronized int getUnacknowledgedCount() {
		return unacknowledged.size();
	}

	private void accept() {
		ServerSocket listening = serverSocket;
		while (listening != null && !listening.isClosed()) {
			try {
				final Socket socket = listening.accept();
				Thread connection = new Thread(new Runnable() {
					@Override
					public void run() {
						serve(socket);
					}
				}, "StandInConnection");
				connection.setDaemon(true);
				connection.start();
			} catch (IOException e) {
			}
		}
	}

	private void serve(Socket socket) {
		exchange.connections++;
		synchronized (this) {
			sockets.add(socket);
		}
		try {
			InputStream in = socket.getInputStream();
			OutputStream out = socket.getOutputStream();
			int[] tag = new int[1];
			byte[] body;
			while ((body = TztNetWork.readFrame(in, tag)) != null) {
				if (tag[0] == TztNetWork.FRAME_TAG) {
					TztNetWork.NetResponse reply = exchange.answer(TztNetWork.decode(body, new TztNetWork.NetResponse()));
					synchronized (out) {
						TztNetWork.writeFrame(out, TztNetWork.FRAME_TAG, TztNetWork.encode(reply));
					}
				} else if (tag[0] == TztNetWork.PUSH_TAG) {
					onPush(new String(ByteUtil.rc4Transform(body, body.length, ""), "GBK"), out);
				}
			}
		} catch (IOException e) {
		} finally {
			exchange.connections--;
			synchronized (this) {
				pushClients.values().remove(outputOf(socket));
				sockets.remove(socket);
			}
			try {
				socket.close();
			} catch (IOException e) {
			}
		}
	}

	private static OutputStream outputOf(Socket socket) {
		try {
			return socket.getOutputStream();
		} catch (IOException e) {
			return null;
		}
	}

	/** A push client's text: "Action=n\r\nKey=value..." (rc4 with the fixed key, undone by the caller). */
	private synchronized void onPush(String text, OutputStream out) {
		Map fields = new LinkedHashMap();
		String[] lines = text.split("\r\n");
		for (int i = 0; i < lines.length; i++) {
			int eq = lines[i].indexOf('=');
			if (eq > 0)
				fields.put(lines[i].substring(0, eq), lines[i].substring(eq + 1));
		}
		String action = (String) fields.get("Action");
		if ("20250".equals(action)) {
			pushClients.put(fields.get("MobileCode"), out);
			// the login is answered, as the heartbeat is: a client that hears nothing after connecting reconnects
			sendPush(out, "Action=20250\r\n");
			for (Iterator it = new ArrayList(unacknowledged.values()).iterator(); it.hasNext();)
				sendPush(out, (String) it.next());
		} else if ("42004".equals(action)) {
			sendPush(out, "Action=42004\r\n");
		} else if ("20251".equals(action)) {
			unacknowledged.remove(fields.get("AccountIndex"));
		}
	}

	private static void sendPush(OutputStream out, String text) {
		try {
			synchronized (out) {
				TztNetWork.writeFrame(out, TztNetWork.PUSH_TAG, text.getBytes("GBK"));
			}
		} catch (IOException e) {
		}
	}

	/** For the start: java ...StandInServer [port], default 18000. */
	public static void main(String[] args) throws Exception {
		StandInServer server = new StandInServer(args.length > 0 ? Integer.parseInt(args[0]) : 18000);
		server.start();
		System.out.println("stand-in server on 127.0.0.1:" + server.getPort());
		Thread.sleep(Long.MAX_VALUE);
	}
}
