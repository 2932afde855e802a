package app.drareren;

import httpserver.HttpParams;
import httpserver.HttpRequest;
import httpserver.HttpResponse;
import httpserver.HttpStatus;
import httpserver.Method;
import httpserver.ResponseException;

import android.content.Context;

import java.io.Closeable;
import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.URLDecoder;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

/**
 * Base HTTP server. It binds a socket and accepts connections on a daemon thread. Every request
 * gets 404 unless a subclass overrides serveRequest.
 */
public abstract class HttpServer2 {

	/**
	 * 服务器主机
	 */
	protected final String hostname;

	/**
	 * 服务器端口
	 */
	protected final int port;

	/**
	 * 路由器
	 */
	Router router;

	/**
	 * 服务器监听Socket
	 */
	ServerSocket serverSocket;

	/**
	 * 临时文件管理器
	 */
	TempFileManager tempFileManager;
	
	/**
	 * 缓存文件夹路径
	 */
	String cacheDirPath;

	/**
	 * 服务器侦听线程，用来独立侦听客户请求.
	 */
	private Thread listenerThread;

	/**
	 * 打开的Socket 集合
	 */
	private Set openSockets = new HashSet();

	/**
	 * 构造函数
	 * @param context 程序上下文
	 * @param host 主机地址
	 * @param port 监听的端口
	 */
	public HttpServer2( Context context, String host, int port ) {
		this.hostname = host;
		this.port = port;
		// The cache directory is resolved once here and is later used for temporary upload files.
		this.cacheDirPath = context.getCacheDir().getAbsolutePath();
		// 设置管理器
		setTempFileManager( new DefaultTempFileManager(this) );
		setRouter( new DefaultRouter() );
	}

	/**
	 * 安全释放Closeable对象;
	 * @param closeable 可Closeable对象;
	 */
	static final void closeQuietly( Closeable closeable ) {

		if( closeable != null ) {
			try {
				closeable.close();
			}
			catch ( IOException ignored ) { }
		}
	}

	/**
	 * 安全释放Socket对象;
	 * @param socket 可Closeable对象;
	 */
	static final void closeSocket( Socket socket ) {

		if( socket != null ) {
			try {
				socket.close();
			}
			catch ( IOException e ) { }
		}
	}

	/**
	 * 响应来自客户端的请求
	 * @param request 客户请求 对象;
	 * @return HTTP响应
	 */
	public HttpResponse handleRequest( HttpRequest request ) {

		Map files = new HashMap();
		HttpParams headers = request.getHeaders();
		Method method = request.getMethod();

		// Only PUT and POST bodies are parsed; for other methods the files map stays empty.
		if( Method.PUT.equals( method ) || Method.POST.equals( method ) ) {
			try {
				request.parseBody( files, headers );
			}
			catch ( IOException ioe ) {
				// An IOException while parsing the body becomes a 500 plain-text reply. A
				// ResponseException keeps its own status and message.
				return new HttpResponse( HttpStatus.INTERNAL_ERROR, "text/plain; charset=utf-8", "SERVER INTERNAL ERROR: IOException: " + ioe.getMessage() );
			}
			catch ( ResponseException re ) {
				return new HttpResponse( re.getStatus(), "text/plain; charset=utf-8", re.getMessage() );
			}
		}
		String url = request.getUri();
		HttpParams parms = request.getParms();
		
		return serveRequest( request, url, method, parms, headers, files );
	}

	/**
	 * 处理请求
	 * @param request 请求实例
	 * @param url 请 求地址
	 * @param method 请求方法
	 * @param parms 请求参数
	 * @param headers 请求头
	 * @param files 上传文件
	 * @return 响应实例
	 */
	public HttpResponse serveRequest( HttpRequest request, String url, Method method, HttpParams parms, HttpParams headers, Map files ) {

		// Default for every request; subclasses override this to serve real content.
		return new HttpResponse( HttpStatus.NOT_FOUND, "text/plain; charset=utf-8", "Not Found" );
	}

	/**
	 * UTF-8 解码URL
	 * @param value 要解码的URL字符串
	 * @return 对URL进 行解码.
	 */
	protected String decodeUrl( String value ) {
		// Returns null when decoding fails, for example on a malformed "%" escape, so callers must
		// handle null.
		String str = null;

		try {
			str = URLDecoder.decode( value, "UTF8" );
		}
		catch ( Exception ignored ) {}

		return str;
	}

	/**
	 * @param tempFileManager 临时文件管理器
	 */
	public void setTempFileManager( TempFileManager tempFileManager ) {
		this.tempFileManager = tempFileManager;
	}

	/**
	 * 设置路由器
	 * @param router 路由器
	 */
	public void setRouter( Router router ) {
		this.router = router;
	}

	/**
	 * 注册Socket
	 * @param socket 新的Socket
	 */
	public synchronized void registerSocket( Socket socket ) {
		this.openSockets.add( socket );
	}

	/**
	 * 注销Socket
	 * @param socket 要注销的Socket
	 */
	public synchronized void unregisterSocket( Socket socket ) {
		this.openSockets.remove( socket );
	}

	/**
	 * 启动服务
	 * @throws IOException IO异常
	 */
	public void start() throws IOException {

		serverSocket = new ServerSocket();
		// A null hostname binds the port on all local addresses.
		serverSocket.bind( hostname != null ? new InetSocketAddress( hostname, port ) : new InetSocketAddress( port ) );
		listenerThread = new Thread( new ListenerTask( this ) );
		// Daemon, so the listener does not keep the process alive on its own.
		listenerThread.setDaemon( true );
		listenerThread.setName( "AjaxEngine Listener" );
		listenerThread.start();
	}

}
