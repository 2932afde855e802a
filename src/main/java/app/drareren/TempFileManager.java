/*
 * Factory for per-connection sessions; DefaultTempFileManager returns a new ConnectionSession for
 * the given directory on every call.
 */
package app.drareren;

/**
 * 临时文件管理器: 为每条连接创建一个会话
 */
public interface TempFileManager {
	ConnectionSession create( String tempdir );
}
