package httpserver;

import android.content.Context;

import com.torvivio.android.simple.webserver.TztNetWork.NetCallback;
import com.torvivio.android.simple.webserver.TztNetWork.NetRequest;
import com.torvivio.android.simple.webserver.TztNetWork.NetResponse;
import com.torvivio.android.simple.webserver.TztNetWork.ResponseCallback;
import com.torvivio.android.simple.webserver.TztNetWork.ResponseField;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Locale;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The local web server over the AjaxEngine (app.drareren) for the H5 pages, on 127.0.0.1: a path
 * with a handler goes to it, a request with an "action" parameter is forwarded to the app's server
 * as a NetRequest and answered with the reply fields as JSON, anything else is a file under root.
 * The hooks are for the subclass.
 */
public abstract class HttpServer extends app.drareren.HttpServer {
	/**
	 * Milliseconds a forwarded request waits for its reply before it is answered with the timeout
	 * error.
	 */
	static final int REPLY_TIMEOUT = 60000;
	protected NetCallback netCallback;
	protected final File root;
	private final Map handlers = new HashMap();
	private boolean listening = false;

	/** ssl is not supported by the engine: the server speaks plain HTTP on the loopback address. */
	public HttpServer(Context context, NetCallback netCallback, int port, File root, boolean ssl) {
		super(context, "127.0.0.1", port);
		this.netCallback = netCallback;
		this.root = root;
	}

	public void addHandler(String path, HttpHandler handler) {
		// Paths match regardless of case. A later handler for the same path replaces the earlier
		// one.
		handlers.put(path.toLowerCase(Locale.ENGLISH), handler);
	}

	/** Forwards later requests on another link. */
	public void apply(NetCallback netCallback) {
		this.netCallback = netCallback;
	}

	@Override
	public void start() throws IOException {
		super.start();
		// This is set only after super.start() returns, so after a failed start, startListening
		// tries again.
		listening = true;
	}

	/** Starts the listener unless start() already did. */
	public void startListening() throws IOException {
		if (!listening)
			start();
	}

	public void onRequestSend(NetRequest request) {
	}

	public void onRequestDone(NetRequest request, NetResponse response) {
	}

	public void onCheckUpdate(NetRequest request, NetResponse response, JSONObject json) {
	}

	public void prepareParams(HttpParams params) {
	}

	/**
	 * The routing order is: a handler for the path, then an "action" forward, then a file under
	 * root. Whatever is left, including a handler's null answer, goes to the engine.
	 */
	@Override
	public HttpResponse serveRequest(HttpRequest request, String url, Method method, HttpParams parms,
			HttpParams headers, Map files) {
		// The hook runs before any routing, so it can add or change "action" and the forwarded
		// parameters.
		prepareParams(parms);
		HttpHandler handler = (HttpHandler) handlers.get(url.toLowerCase(Locale.ENGLISH));
		if (handler != null) {
			HttpParams postParams = new HttpParams();
			// Each entry of files becomes a post parameter. Keys and values must be strings, or
			// the cast fails.
			for (Iterator it = files.entrySet().iterator(); it.hasNext();) {
				Map.Entry file = (Map.Entry) it.next();
				postParams.put((String) file.getKey(), (String) file.getValue());
			}
			HttpResponse response = handler.handle(request, parms, postParams, url);
			if (response != null)
				return response;
		}
		else if (parms.get("action") != null) {
			return forward(parms);
		}
		else {
			File file = new File(root, url);
			// Only existing regular files whose absolute path has no ".." are served. Directories
			// and misses fall through to the engine.
			if (file.isFile() && file.getAbsolutePath().indexOf("..") < 0)
				return new HttpResponse(HttpStatus.OK, mimeType(url), readFile(file));
		}
		return super.serveRequest(request, url, method, parms, headers, files);
	}

	/** Sends the parameters as a request on the link and waits for its reply. */
	HttpResponse forward(HttpParams parms) {
		ReplyWaiter waiter = new ReplyWaiter();
		// A missing or non-numeric "action" gives -1.
		NetRequest request = new NetRequest(netCallback, parms.getInt("action", -1), waiter);
		for (Iterator it = parms.keys().iterator(); it.hasNext();) {
			String key = (String) it.next();
			// Every parameter is sent under the name it arrived with, "action" included.
			request.putParam(parms.getName(key), parms.get(key));
		}
		onRequestSend(request);
		// send() runs while this request's lock is held. A callback that locks the request to
		// notify must wait until wait() releases it, so an early reply's notify is not lost.
		synchronized (request) {
			request.send();
			try {
				// An interrupt or the timeout ends the wait just like a reply. The waiter's fields
				// then tell which one it was.
				request.wait(REPLY_TIMEOUT);
			} catch (InterruptedException e) {
			}
		}
		// The response is null after a timeout, an interrupt or an error.
		onRequestDone(request, waiter.response);
		JSONObject json = new JSONObject();
		try {
			if (waiter.response != null) {
				for (Iterator it = waiter.response.fields.values().iterator(); it.hasNext();) {
					ResponseField field = (ResponseField) it.next();
					// Field names become upper-case keys. Two names that differ only in case keep
					// the later value.
					json.put(field.name.toUpperCase(Locale.ENGLISH), waiter.response.getString(field.name));
				}
			}
			else {
				// Without a reply the page gets ERRORNO -1 and the error message, or "timeout"
				// when no error came.
				json.put("ERRORNO", "-1");
				json.put("ERRORMESSAGE", waiter.error == null ? "timeout" : waiter.error);
			}
		} catch (JSONException e) {
		}
		// The status is always 200; success or failure is carried inside the JSON.
		HttpResponse response = new HttpResponse(HttpStatus.OK, "application/json; charset=utf-8", json.toString());
		// Each forwarded call is answered fresh rather than from a cache.
		response.addHeader("Cache-Control", "no-cache");
		return response;
	}

	/**
	 * The extension decides, ignoring case: "/A/B.JPG" gives image/jpeg. Any other extension gives
	 * application/octet-stream.
	 */
	static String mimeType(String url) {
		String name = url.toLowerCase(Locale.ENGLISH);
		if (name.endsWith(".html") || name.endsWith(".htm"))
			return "text/html; charset=utf-8";
		if (name.endsWith(".js"))
			return "application/javascript; charset=utf-8";
		if (name.endsWith(".css"))
			return "text/css; charset=utf-8";
		if (name.endsWith(".png"))
			return "image/png";
		if (name.endsWith(".jpg") || name.endsWith(".jpeg"))
			return "image/jpeg";
		if (name.endsWith(".gif"))
			return "image/gif";
		return "application/octet-stream";
	}

	static byte[] readFile(File file) {
		// The array is sized from the file length up front. If a read fails or the file shrinks,
		// the rest stays zero bytes, and the array is still returned.
		byte[] data = new byte[(int) file.length()];
		try {
			InputStream in = new FileInputStream(file);
			try {
				int done = 0;
				// A read may return fewer bytes than asked for, so the loop runs until the array
				// is full or the stream ends.
				for (int n; done < data.length && (n = in.read(data, done, data.length - done)) > 0;)
					done += n;
			} finally {
				in.close();
			}
		} catch (IOException e) {
		}
		return data;
	}

	/** Keeps the reply of a forwarded request and wakes the thread waiting on the request. */
	static class ReplyWaiter implements ResponseCallback {
		NetResponse response;
		String error;

		@Override
		public void onResponse(Object cookie, NetResponse request, NetResponse response) {
			this.response = response;
			// notify needs the monitor of the object being waited on; without it, notify throws
			// IllegalMonitorStateException.
			synchronized (cookie) {
				cookie.notify();
			}
		}

		@Override
		public void onError(Object cookie, NetResponse request, String message) {
			this.error = message;
			synchronized (cookie) {
				cookie.notify();
			}
		}
	}
}
