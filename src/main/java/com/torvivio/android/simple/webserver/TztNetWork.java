/*
 * Moves requests and replies between the app and its servers as tagged, length-prefixed frames of
 * named fields. A NetRequest fills its fields, and transmit() stamps the Action and queues the
 * request on its NetCallback. That link lazily starts one daemon thread, which serves the queue in
 * order: it writes a frame, blocks for the reply frame, and on a socket failure closes the socket,
 * moves to the next address and tries once more. Every outcome goes through deliver(). The link's
 * thread, stop(), refresh() and setAddress() share the socket and address under the link's lock.
 */
package com.torvivio.android.simple.webserver;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.torvivio.android.simple.app.AddressInfo;
import com.torvivio.android.simple.tool.LogUtil;

import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.EOFException;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.LinkedBlockingQueue;

/**
 * The network library of the four links (quotes, trade, info, balancer): a link (NetCallback) owns
 * a socket to its host list, a send queue and a reader thread; a request (NetRequest) is an Action
 * and named parameters; a reply (NetResponse) is a case-insensitive map of named fields. Replies
 * reach their ResponseCallback on the main thread.
 *
 * Wire format (the same on every link): a frame is [int16 LE tag][int32 LE length][body]. A main
 * frame has tag 2000 and its body is a run of fields, each [int16 LE name length][name, UTF-8]
 * [int32 LE value length][value bytes], so values may hold \r\n and binary. The push channel
 * (tztMsgService) uses tag 2003 with its own text body.
 */
public class TztNetWork {
	/**
	 * These are the only two frame tags. exchange() accepts a reply only with FRAME_TAG.
	 */
	public static final int FRAME_TAG = 2000;
	public static final int PUSH_TAG = 2003;
	static final String CHARSET = "UTF-8";

	protected TztNetWork() {
	}

	/** Encodes the fields of a message into a frame body. */
	public static byte[] encode(NetResponse message) {
		// Fields go out in map order, each under the name spelling stored in its ResponseField,
		// and a null value is sent with length 0. For example, field "A" with value "1" encodes as
		// 01 00 41 01 00 00 00 31.
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		for (Iterator it = message.fields.values().iterator(); it.hasNext();) {
			ResponseField field = (ResponseField) it.next();
			byte[] name = toBytes(field.name);
			byte[] value = field.value == null ? new byte[0] : field.value;
			out.write(name.length & 0xFF);
			out.write(name.length >> 8 & 0xFF);
			out.write(name, 0, name.length);
			writeInt(out, value.length);
			out.write(value, 0, value.length);
		}
		return out.toByteArray();
	}

	/** Replaces the fields of a message by those of a frame body; a cut-off field ends the body. */
	public static NetResponse decode(byte[] body, NetResponse message) {
		// Clearing first makes setBody a replacement rather than a merge.
		message.fields.clear();
		int pos = 0;
		while (body != null && pos + 2 <= body.length) {
			int nameLength = NetCallback.readInt(body, pos, 2);
			pos += 2;
			// Checks that the name and its 4-byte value length both fit before reading them. A
			// body that ends mid-field keeps the fields decoded so far.
			if (pos + nameLength + 4 > body.length)
				break;
			String name = fromBytes(body, pos, nameLength);
			pos += nameLength;
			int valueLength = NetCallback.readInt(body, pos, 4);
			pos += 4;
			// A value length with its top byte at 0x80 or above reads as negative and ends
			// decoding.
			if (valueLength < 0 || pos + valueLength > body.length)
				break;
			byte[] value = new byte[valueLength];
			System.arraycopy(body, pos, value, 0, valueLength);
			pos += valueLength;
			// Keys are upper-cased, so a repeated name in any case replaces the earlier value but
			// keeps the first one's position in the map.
			message.setBytes(name, value);
		}
		return message;
	}

	/** Writes one frame: [int16 LE tag][int32 LE body length][body]. */
	public static void writeFrame(OutputStream out, int tag, byte[] body) throws IOException {
		// The whole frame is built in one buffer, so a single write and flush sends the header and
		// body together. The buffer is sized for the body plus the 6 header bytes.
		ByteArrayOutputStream frame = new ByteArrayOutputStream(body.length + 6);
		frame.write(tag & 0xFF);
		frame.write(tag >> 8 & 0xFF);
		writeInt(frame, body.length);
		frame.write(body, 0, body.length);
		out.write(frame.toByteArray());
		out.flush();
	}

	/**
	 * Reads one frame and returns its body, its tag in tag[0]; null when the stream ends before a
	 * frame starts.
	 */
	public static byte[] readFrame(InputStream in, int[] tag) throws IOException {
		byte[] header = new byte[6];
		// The first byte is read alone so that a clean end of stream between frames returns null.
		// An end inside the header or body makes readFully throw EOFException.
		int first = in.read();
		if (first < 0)
			return null;
		header[0] = (byte) first;
		new DataInputStream(in).readFully(header, 1, 5);
		tag[0] = NetCallback.readInt(header, 0, 2);
		int length = NetCallback.readInt(header, 2, 4);
		// The length is read as a signed int32, so a value of 2^31 or more arrives negative and is
		// refused before any allocation.
		if (length < 0)
			throw new EOFException("frame length " + length);
		byte[] body = new byte[length];
		new DataInputStream(in).readFully(body);
		return body;
	}

	static void writeInt(ByteArrayOutputStream out, int value) {
		// Little-endian: 300 becomes 2C 01 00 00.
		for (int i = 0; i < 4; i++)
			out.write(value >> i * 8 & 0xFF);
	}

	static byte[] toBytes(String text) {
		try {
			// getBytes(String) declares UnsupportedEncodingException, a subclass of IOException,
			// which is why this catch compiles.
			return text == null ? new byte[0] : text.getBytes(CHARSET);
		} catch (IOException e) {
			return new byte[0];
		}
	}

	static String fromBytes(byte[] data, int offset, int length) {
		try {
			return new String(data, offset, length, CHARSET);
		} catch (IOException e) {
			return "";
		}
	}

	/** One named field of a request or reply. */
	public static class ResponseField {
		public String name;
		public byte[] value;

		public ResponseField(String name, byte[] value) {
			this.name = name;
			this.value = value;
		}
	}

	/** The reply callback: a transport failure goes to onError, every reply to onResponse. */
	public interface ResponseCallback {
		void onResponse(Object cookie, NetResponse request, NetResponse response);

		void onError(Object cookie, NetResponse request, String message);
	}

	/**
	 * A callback that only records its reply (the speed test's per-server timings) and takes it on its
	 * link's own thread: its page polls for it while the thread that asked waits.
	 */
	public interface LinkThreadCallback extends ResponseCallback {
	}

	/** Named fields, looked up without regard to case: getInt gives -1, getString null when absent. */
	public static class NetResponse {
		static boolean defaultPub = true;
		/** upper-cased name to ResponseField, in arrival order */
		public final Map fields = new LinkedHashMap();
		/**
		 * Both names refer to the same map, so a change through either one shows in both.
		 */
		public final Map entries = fields;

		public NetResponse() {
		}

		public static void setDefaultPub(boolean usingDefaultPub) {
			defaultPub = usingDefaultPub;
		}

		public byte[] getBytes(String name) {
			// Upper-casing with Locale.ENGLISH makes "action" and "Action" the same key whatever
			// the device locale is.
			ResponseField field = (ResponseField) fields.get(name.toUpperCase(Locale.ENGLISH));
			return field == null ? null : field.value;
		}

		public void setBytes(String name, byte[] value) {
			fields.put(name.toUpperCase(Locale.ENGLISH), new ResponseField(name, value));
		}

		public void remove(String name) {
			fields.remove(name.toUpperCase(Locale.ENGLISH));
		}

		public String getString(String name) {
			byte[] value = getBytes(name);
			return value == null ? null : fromBytes(value, 0, value.length);
		}

		public String getString(String name, String defaultValue) {
			String value = getString(name);
			return value == null ? defaultValue : value;
		}

		public void setString(String name, String value) {
			setBytes(name, toBytes(value));
		}

		public int getInt(String name) {
			return getInt(name, -1);
		}

		public int getInt(String name, int defaultValue) {
			try {
				// " 12 " gives 12. An absent name makes getString return null and trim() throw,
				// and that exception, like a parse failure, returns the default.
				return Integer.parseInt(getString(name).trim());
			} catch (Exception e) {
				return defaultValue;
			}
		}

		public void setInt(String name, int value) {
			setString(name, String.valueOf(value));
		}

		/** The encoded fields, as they travel. */
		public byte[] getBody() {
			return encode(this);
		}

		public void setBody(byte[] body) {
			decode(body, this);
		}
	}

	/** A request: its Action and parameters are its fields; finish() or send() queues it on its link. */
	public static class NetRequest extends NetResponse {
		/**
		 * Counts for every request in the process. It is only incremented under the class lock, so
		 * ids never repeat, and requestId and serialNo start out equal.
		 */
		private static int lastSerial = 0;
		public int action;
		public NetCallback netCallback;
		public ResponseCallback responseCallback;
		public boolean active = true;
		public int requestId;
		public int serialNo;

		public NetRequest(NetCallback netCallback, int action, ResponseCallback callback) {
			this.netCallback = netCallback;
			this.action = action;
			this.responseCallback = callback;
			synchronized (NetRequest.class) {
				requestId = serialNo = ++lastSerial;
			}
		}

		public void putParam(String name, String value) {
			setString(name, value == null ? "" : value);
		}

		public void send() {
			transmit();
		}

		/** Puts the request on its link's queue as it stands. */
		public final void transmit() {
			// An inactive request is dropped without any callback.
			if (!active)
				return;
			// Action is written at send time, so the action value held when the request is sent is
			// what goes out. Sending again overwrites the same field.
			putParam("Action", String.valueOf(action));
			if (netCallback != null)
				netCallback.post(this);
			else
				NetCallback.deliver(this, null, "no link for action " + action);
		}

		public void finish() {
			transmit();
		}
	}

	/**
	 * A link to one server list ("a&b&"): requests wait in its queue, and its thread writes each one
	 * and reads the reply on the socket, moving on to the next address when the socket fails.
	 */
	public static class NetCallback implements Runnable {
		/**
		 * Both values are in milliseconds. The read timeout applies to every reply frame on the
		 * socket.
		 */
		static final int CONNECT_TIMEOUT = 5000;
		static final int READ_TIMEOUT = 30000;
		private static Handler mainHandler;
		private final AddressInfo addresses = new AddressInfo(-1);
		private final LinkedBlockingQueue queue = new LinkedBlockingQueue();
		private String address = "";
		private int port;
		private Socket socket;
		/**
		 * volatile because run() reads it without the lock. stop() nulling it is what ends the
		 * loop.
		 */
		private volatile Thread thread;

		/** netType (the connection type) is not used by this transport. */
		public NetCallback(Context context, String addressList, int port, int netType) {
			this.port = port;
			setAddress(addressList);
		}

		/** Little-endian integer of length bytes (1 to 4). */
		public static int readInt(byte[] data, int offset, int length) {
			int value = 0;
			// Bytes D0 07 with length 2 give 2000. With length 4, a top byte of 0x80 or above
			// makes the result negative.
			for (int i = 0; i < length; i++)
				value |= (data[offset + i] & 0xFF) << i * 8;
			return length == 2 ? value & 0xFFFF : value;
		}

		public String getAddress() {
			return address;
		}

		public int getPort() {
			return port;
		}

		/** Takes a new host list; the next request connects to its first address. */
		public synchronized void setAddress(String addressList) {
			addresses.holeAddress = addressList;
			addresses.holeAddressCache = addressList;
			addresses.buildConfig();
			nextAddress();
		}

		public void updateAddress(String addressList) {
			setAddress(addressList);
			// setAddress alone leaves an open socket on the old host. Closing it here makes the
			// next exchange connect to the new address.
			refresh();
		}

		/** Drops the socket; the next request connects again. */
		public synchronized void refresh() {
			closeSocket();
		}

		public synchronized void stop() {
			// The interrupt wakes a thread blocked in take(), and the null makes run()'s loop
			// condition fail. Requests still queued, or posted later, are served by a new thread
			// that post() starts.
			if (thread != null)
				thread.interrupt();
			thread = null;
			closeSocket();
		}

		synchronized void post(NetRequest request) {
			queue.add(request);
			// The thread starts lazily on the first post and again after stop(). Its name carries
			// the address current at that moment.
			if (thread == null) {
				thread = new Thread(this, "TztNetWork " + address + ":" + port);
				thread.setDaemon(true);
				thread.start();
			}
		}

		@Override
		public void run() {
			while (thread == Thread.currentThread()) {
				NetRequest request;
				try {
					request = (NetRequest) queue.take();
				} catch (InterruptedException e) {
					return;
				}
				String error = null;
				NetResponse response = null;
				// a failed socket is retried once on the next address of the list
				for (int attempt = 0; attempt < 2 && response == null; attempt++) {
					try {
						response = exchange(request);
					} catch (IOException e) {
						error = e.getMessage() == null ? e.toString() : e.getMessage();
						LogUtil.logError("TztNetWork", address + ":" + port + " action " + request.action + ": " + error);
						// Closing and moving on under the lock keeps setAddress, refresh or stop
						// from running in between.
						synchronized (this) {
							closeSocket();
							nextAddress();
						}
					}
				}
				deliver(request, response, error);
			}
		}

		private NetResponse exchange(NetRequest request) throws IOException {
			Socket s;
			String host;
			boolean connect = false;
			// The socket is created under the lock but connected outside it, so refresh() and
			// stop() never wait out a connect timeout. A close from another thread makes the
			// blocked connect or read throw, which run() counts as a failure.
			synchronized (this) {
				if (socket == null || socket.isClosed()) {
					socket = new Socket();
					connect = true;
				}
				s = socket;
				host = address;
			}
			if (connect) {
				s.connect(new InetSocketAddress(host, port), CONNECT_TIMEOUT);
				s.setSoTimeout(READ_TIMEOUT);
			}
			writeFrame(s.getOutputStream(), FRAME_TAG, encode(request));
			int[] tag = new int[1];
			byte[] body = readFrame(s.getInputStream(), tag);
			// A push-tag frame on this link, or end of stream, counts as a failed exchange and is
			// retried.
			if (body == null || tag[0] != FRAME_TAG)
				throw new EOFException("connection closed");
			return decode(body, new NetResponse());
		}

		private void nextAddress() {
			try {
				addresses.resolveAddress(null, "TztNetWork");
				address = addresses.resultAddress;
			} catch (Exception e) {
				// When resolution throws, the address becomes empty rather than keeping the
				// previous host.
				address = "";
			}
		}

		private void closeSocket() {
			try {
				if (socket != null)
					socket.close();
			} catch (IOException e) {
			}
			// Nulling the socket makes the next exchange create and connect a new one.
			socket = null;
		}

		/** Hands a reply (or an error when response is null) to the request's callback on the main thread (a LinkThreadCallback: on this thread). */
		static void deliver(final NetRequest request, final NetResponse response, final String error) {
			// With no callback, the reply or error is discarded.
			if (request.responseCallback == null)
				return;
			// A LinkThreadCallback is called on whatever thread calls deliver: the link's thread,
			// or the caller of transmit() when there is no link.
			if (request.responseCallback instanceof LinkThreadCallback) {
				if (response != null)
					request.responseCallback.onResponse(request, request, response);
				else
					request.responseCallback.onError(request, request, error);
				return;
			}
			// The main-thread Handler is created once, lazily, under the class lock.
			synchronized (NetCallback.class) {
				if (mainHandler == null)
					mainHandler = new Handler(Looper.getMainLooper());
			}
			mainHandler.post(new Runnable() {
				@Override
				public void run() {
					if (response != null)
						request.responseCallback.onResponse(request, request, response);
					else
						request.responseCallback.onError(request, request, error);
				}
			});
		}
	}
}
