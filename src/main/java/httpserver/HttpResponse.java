/*
 * Stores the body as bytes, with text encoded as UTF-8. send writes the status line, Content-Type,
 * a Content-Length counted in bytes, any extra headers in insertion order, then the body, all in
 * one write.
 */
package httpserver;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * One HTTP reply: status, content type, extra headers and body.
 */
public class HttpResponse {
	private final HttpStatus status;
	private final String mimeType;
	private final byte[] data;
	private final Map headers = new LinkedHashMap();

	public HttpResponse(HttpStatus status, String mimeType, String text) {
		// A null text yields an empty body and Content-Length 0.
		this(status, mimeType, text == null ? new byte[0] : text.getBytes(StandardCharsets.UTF_8));
	}

	/**
	 * The array is kept as given, so changing it before send changes what is sent.
	 */
	public HttpResponse(HttpStatus status, String mimeType, byte[] data) {
		this.status = status;
		this.mimeType = mimeType;
		this.data = data;
	}

	public void addHeader(String name, String value) {
		// Adding the same name twice replaces the value but keeps its first position.
		headers.put(name, value);
	}

	/** Writes status line, headers and body; the connection stays open for the next request. */
	public void send(OutputStream output) throws IOException {
		StringBuilder head = new StringBuilder();
		head.append("HTTP/1.1 ").append(status.code).append(' ').append(status.description).append("\r\n");
		head.append("Content-Type: ").append(mimeType).append("\r\n");
		// Counts bytes, not characters: a three-byte UTF-8 character such as 价 counts 3.
		head.append("Content-Length: ").append(data.length).append("\r\n");
		for (Iterator it = headers.entrySet().iterator(); it.hasNext();) {
			Map.Entry header = (Map.Entry) it.next();
			head.append(header.getKey()).append(": ").append(header.getValue()).append("\r\n");
		}
		head.append("\r\n");
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		out.write(head.toString().getBytes(StandardCharsets.UTF_8));
		out.write(data);
		output.write(out.toByteArray());
		output.flush();
	}
}
