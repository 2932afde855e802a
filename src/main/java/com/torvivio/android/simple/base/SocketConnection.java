/*
 * Wraps a blocking TCP socket with data streams. connect() tears down any earlier socket, opens a
 * new one with a two-second timeout, attaches the DataInputStream and DataOutputStream, and
 * reports whether the streams were attached. disconnect() closes the streams and socket, ignoring
 * errors, and nulls all three so isConnected() reads false. getInput and getOutput return null
 * until a connect succeeds.
 */
package com.torvivio.android.simple.base;

import com.torvivio.android.simple.tool.LogUtil;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.net.SocketTimeoutException;
import java.net.UnknownHostException;

public class SocketConnection {
	public Socket socket=null;
	private DataInputStream input=null;
	private DataOutputStream output=null;
	
	private String host="";
	private int port=0;

	public SocketConnection() {}
	
	/**
	 * Discards connect's result, so callers must check isConnected() afterwards.
	 */
	public SocketConnection(String host,int port) {
		connect(host, port);
	}
	
	public boolean isConnected() {
		// Socket.isConnected stays true once a connection was made, so this checks setup state,
		// not whether the peer is still there.
		return socket!=null && socket.isConnected() && input!=null && output!=null ;
	}
	
	public boolean connect(String host,int port) {
		long t1 = 0;
		long t2 = 0;

		this.host = host;
		this.port = port;

		if (isConnected()) {
			disconnect();
		}

		if (socket!=null && !socket.isConnected()) {
			// A leftover socket whose connect failed cannot be reused; close and clear it.
			disconnect();
		}

		boolean result=false;
		
		try {
			this.host = host;
			this.port = port;

			LogUtil.logError("StreamConnection", "Connect m_Socket" + (socket == null ? "" : "not") + " null");

			// A socket not null here is connected but has no streams; it is reused without
			// calling connect again.
			if (socket==null) {
				LogUtil.logInfo("", "New Socket:" + host + ":" + port);

				t1 = System.currentTimeMillis();
				socket = new Socket();
				
				LogUtil.logError("StreamConnection", "-----------------");
				// Waits at most 2000 ms. On a timeout or I/O error, stream setup is skipped, the
				// result stays false, and the unconnected socket stays in the field for the next
				// connect to clear.
				socket.connect(new InetSocketAddress(host, port), 2000);
				LogUtil.logError("StreamConnection", "++++++++++++++++++");
				
				t2 = System.currentTimeMillis();
			} else {
				t1 = 0;
			}
			
			if (socket!=null) {
				input = new DataInputStream(socket.getInputStream());
				output = new DataOutputStream(socket.getOutputStream());
				
				result=true;
			}
		} catch (SocketTimeoutException ee) {
		} catch (UnknownHostException e) {
			LogUtil.logError("StreamConnection","Unknown host:"+host);
		} catch (IOException e) {
			LogUtil.logError("StreamConnection","Couldn't get I/O for the connection to: "+host);
		}
		
		// The span is measured only on the new-socket path that reaches t2: t1 1000 and t2 1150
		// give 150 ms.
		LogUtil.logError("StreamConnection", "Connect host:"+host+";time span:"+(t2-t1));
		
		return result;
	}
	
	public DataInputStream getInput() {
		return input;
	}
	
	public DataOutputStream getOutput() {
		return output;
	}
	
	public void disconnect() {
		if (output!=null) {
			try {
				output.close();
			}catch(Exception ee) {
			}
		}
		if (input!=null) {
			try {
				input.close();
			}catch(Exception ee) {
			}
		}
		if (socket!=null) {
			try {
				socket.close();
			}catch(Exception ee) {
			}
		}
		
		LogUtil.logError("StreamConnection", "close()");
		
		socket=null;
		output=null;
		input=null;
		
	}
}
