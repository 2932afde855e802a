/*
 * Serves one accepted client connection until its socket closes. It makes a session from the
 * server's temp-file manager and wraps the socket streams in an HttpSession. It then calls execute
 * over and over, so one connection can carry several requests. Any exception ends the loop.
 * Cleanup in finally then closes the streams and the socket, drops the socket from the server's
 * open set, and clears the session.
 */
package app.drareren;

import java.io.InputStream;
import java.io.OutputStream;
import java.net.Socket;

/**
 * 处理 HTTP请求 中每一条连接的线程
 */
class ConnectionTask implements Runnable {

	/**
	 * 侦听器任务
	 */
	final ListenerTask listener;

	/**
	 * 输入流
	 */
	private final InputStream input;

	/**
	 * Socket
	 */
	private final Socket socket;

	/**
	 * 构造函数
	 * @param listenerTask 侦听器任务
	 * @param input 输入流
	 * @param finalAccept Socket
	 */
	ConnectionTask( ListenerTask listenerTask, InputStream input, Socket finalAccept ) {
		this.listener = listenerTask;
		this.input = input;
		this.socket = finalAccept;
	}

	@Override
	public void run() {

		OutputStream outputStream = null;
		// 获取缓存管理器
		ConnectionSession session = ((HttpServer2)listener.server).tempFileManager.create(((HttpServer2)listener.server).cacheDirPath);

		try {
			// 获取输出流
			outputStream = socket.getOutputStream();
			HttpSession connectionHandler = new HttpSession( listener.server, session, input, outputStream );

			// The loop ends only when the socket is closed or execute throws; a read timeout set
			// by the listener surfaces here as an exception.
			while( !socket.isClosed() ) {
				connectionHandler.execute();
			}
		}
		catch ( Exception e ) { }
		finally {
			HttpServer2.closeQuietly( outputStream );
			HttpServer2.closeQuietly( input );
			HttpServer2.closeSocket( socket);
			// Pairs with registerSocket in the listener, so every accepted socket leaves the
			// server's open set.
			listener.server.unregisterSocket( socket );
			session.clear();
		}
	}

}
