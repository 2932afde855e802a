/*
 * One temp file that a ConnectionSession owns: getPath says where it is, and delete is what
 * clear() calls.
 */
package app.drareren;

/**
 * 临时文件
 */
public interface TempFileHandle {
	void delete();

	String getPath();
}
