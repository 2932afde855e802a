/*
 * Serves HTTP requests one at a time over a single connection and exposes each parsed request to
 * the server through the HttpRequest interface. execute() reads the request line and headers byte
 * by byte and resets the method, URI, parameters and headers for that request. It then lets
 * HttpServer2 build the response and writes it. parseBody reads from the same buffered stream, so
 * it has to run while handleRequest is running: after the headers and before the next execute().
 * The ConnectionSession supplies temp files for raw bodies, and its clear() runs once after each
 * response is written.
 */
package app.drareren;

import httpserver.HttpParams;
import httpserver.HttpRequest;
import httpserver.HttpResponse;
import httpserver.HttpStatus;
import httpserver.Method;
import httpserver.ResponseException;

import java.io.BufferedInputStream;
import java.io.ByteArrayOutputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.SocketException;
import java.util.Map;

/**
 * 一条连接上的HTTP会话: 每次 execute() 读一个请求, 交给服务器处理, 写回响应
 */
class HttpSession implements HttpRequest {

	private final HttpServer2 server;

	private final ConnectionSession session;

	private final InputStream input;

	private final OutputStream output;

	private Method method;

	private String uri;

	private HttpParams parms;

	private HttpParams headers;

	HttpSession( HttpServer2 server, ConnectionSession session, InputStream input, OutputStream output ) {
		this.server = server;
		this.session = session;
		// readLine and parseBody both pull from this one buffer. Bytes read ahead while the
		// headers are scanned therefore stay available for the body and for the next request, and
		// single-byte reads stay cheap.
		this.input = new BufferedInputStream( input );
		this.output = output;
	}

	/**
	 * 处理一个请求; 连接已关闭时抛出异常
	 */
	void execute() throws IOException {
		String line = readLine();
		if( line == null ) {
			throw new SocketException( "connection closed" );
		}
		// Splits on single spaces. "GET /a?x=1 HTTP/1.1" gives three parts, and only the first two
		// are used, so a line with no version passes and a line with fewer than two parts is
		// refused.
		String[] parts = line.split( " " );
		if( parts.length < 2 ) {
			throw new SocketException( "bad request line: " + line );
		}
		method = Method.lookup( parts[0] );
		// New maps for every request, so values from the previous request on this connection never
		// carry over.
		parms = new HttpParams();
		headers = new HttpParams();
		String target = parts[1];
		// Only the first '?' splits the target. The query goes to decodeParms before the path is
		// URL-decoded, so an encoded "%3F" in the path never starts a query.
		int query = target.indexOf( '?' );
		if( query >= 0 ) {
			decodeParms( target.substring( query + 1 ), parms );
			target = target.substring( 0, query );
		}
		uri = decode( target );
		// Headers end at the first empty line or at end of stream. A line with no colon, or one
		// starting with ':', is skipped, and "Host: a" is stored as Host to a, both parts trimmed.
		while( (line = readLine()) != null && line.length() > 0 ) {
			int colon = line.indexOf( ':' );
			if( colon > 0 ) {
				headers.put( line.substring( 0, colon ).trim(), line.substring( colon + 1 ).trim() );
			}
		}
		HttpResponse response = server.handleRequest( this );
		// A handler that returns null produces a plain-text 404 instead of no reply.
		if( response == null ) {
			response = new HttpResponse( HttpStatus.NOT_FOUND, "text/plain; charset=utf-8", "Not Found" );
		}
		response.send( output );
		session.clear();
	}

	@Override
	public HttpParams getHeaders() {
		return headers;
	}

	@Override
	public Method getMethod() {
		return method;
	}

	@Override
	public void parseBody( Map files, HttpParams headers ) throws IOException, ResponseException {
		// A missing header gives 0, so nothing is read. A length of 20000 is read as 8192, 8192
		// and 3616 bytes, and no read asks for more than remains, so the next request's bytes stay
		// in the stream.
		int length = headers.getInt( "content-length", 0 );
		if( length < 0 ) {
			throw new IOException( "bad content-length: " + length );
		}
		ByteArrayOutputStream buffer = new ByteArrayOutputStream();
		byte[] chunk = new byte[8192];
		while( buffer.size() < length ) {
			int n = input.read( chunk, 0, Math.min( chunk.length, length - buffer.size() ) );
			if( n < 0 ) {
				throw new IOException( "unexpected end of stream" );
			}
			buffer.write( chunk, 0, n );
		}
		byte[] body = buffer.toByteArray();
		String type = headers.get( "content-type" );
		// Form bodies are decoded into the same parms that the query string filled.
		if( type != null && type.startsWith( "application/x-www-form-urlencoded" ) ) {
			decodeParms( new String( body, "UTF-8" ), parms );
		}
		else if( body.length > 0 ) {
			// Any other non-empty body goes to a session temp file, and its path is put under
			// "content". An empty non-form body adds nothing to files.
			TempFileHandle file = session.createTempFile();
			FileOutputStream out = new FileOutputStream( file.getPath() );
			try {
				out.write( body );
			}
			finally {
				out.close();
			}
			files.put( "content", file.getPath() );
		}
	}

	@Override
	public String getUri() {
		return uri;
	}

	@Override
	public HttpParams getParms() {
		return parms;
	}

	/**
	 * 解析 a=1&b=2 形式的参数
	 */
	private void decodeParms( String text, HttpParams into ) {
		// "a=1&&b&c=" gives a to "1", b to "" and c to "". The split happens at the first '=', so
		// "a=b=c" gives a to "b=c".
		String[] pairs = text.split( "&" );
		for( int i = 0; i < pairs.length; i++ ) {
			if( pairs[i].length() == 0 ) {
				continue;
			}
			int eq = pairs[i].indexOf( '=' );
			String name = eq >= 0 ? pairs[i].substring( 0, eq ) : pairs[i];
			String value = eq >= 0 ? pairs[i].substring( eq + 1 ) : "";
			into.put( decode( name ), decode( value ) );
		}
	}

	/**
	 * URL解码; 无法解码时保留原文
	 */
	private String decode( String value ) {
		String decoded = server.decodeUrl( value );
		// A null from decodeUrl keeps the raw text, so a malformed escape never empties a name or
		// value.
		return decoded != null ? decoded : value;
	}

	/**
	 * 读一行 (不含 \r\n); 流结束时返回 null
	 */
	private String readLine() throws IOException {
		ByteArrayOutputStream line = new ByteArrayOutputStream();
		int c;
		// A '\r' is dropped wherever it appears, not only before '\n'. Bytes are collected first
		// and decoded as UTF-8 once, so multi-byte characters survive.
		while( (c = input.read()) >= 0 && c != '\n' ) {
			if( c != '\r' ) {
				line.write( c );
			}
		}
		// Returns null only when the stream ends before any byte. A final line with no '\n' is
		// still returned.
		if( c < 0 && line.size() == 0 ) {
			return null;
		}
		return line.toString( "UTF-8" );
	}
}
