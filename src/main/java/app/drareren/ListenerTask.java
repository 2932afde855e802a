/*
 * Accepts connections until the server socket closes. Each socket is registered, given a read
 * timeout, and passed as a ConnectionTask to the router's dispatch. IOExceptions from accept are
 * swallowed, and the loop then rechecks whether the socket is closed.
 */
package app.drareren;

import java.io.IOException;
import java.io.InputStream;
import java.net.Socket;

/**
 * 服务器监听任务
 */
class ListenerTask implements Runnable {

	/**
	 * HTTP服务器
	 */
	final HttpServer2 server;

	/**
	 * 构造函数
	 * @param server HTTP服务器
	 */
	ListenerTask( HttpServer2 server ) {
		this.server = server;
	}

	@Override
	public void run() {

		do {
			try {
				final Socket finalAccept = server.serverSocket.accept();
				server.registerSocket( finalAccept );
				// 60000 ms: a read blocked for a minute throws, ending that connection's task.
				finalAccept.setSoTimeout( 60000 );
				final InputStream inputStream = finalAccept.getInputStream();
				// 如果输入流为空 关闭当前Socket
				if( inputStream == null ) {
					HttpServer2.closeSocket( finalAccept );
					server.unregisterSocket( finalAccept );
				}
				else {
					((HttpServer2)server).router.dispatch( new ConnectionTask( this, inputStream, finalAccept ) );
				}
			}
			catch ( IOException e ) { }
		} while( !server.serverSocket.isClosed() );
	}
}
