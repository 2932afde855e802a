/*
 * Hands each connection a new ConnectionSession for the given temp directory and keeps no state of
 * its own.
 */
package app.drareren;

/**
 * 默认临时文件管理器: 会话的临时文件放在服务器的缓存文件夹中
 */
public class DefaultTempFileManager implements TempFileManager {

	public DefaultTempFileManager( HttpServer2 server ) {
	}

	@Override
	public ConnectionSession create( String tempdir ) {
		return new ConnectionSession( tempdir );
	}
}
