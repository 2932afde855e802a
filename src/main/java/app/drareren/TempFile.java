/*
 * Makes a temp file named with the "AjaxEngine-" prefix in the given directory and opens an output
 * stream to it at construction; delete closes that stream before removing the file.
 */
package app.drareren;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

/**
 * 默认实现:创建临时文件，根据HTTP请求的写入文件.	
 */

public class TempFile implements TempFileHandle {

	/**
	 * 指向临时文件的File实例.
	 */
	private File file;

	/**
	 * 写入临时文件的的 FileOutStream.
	 */
	private OutputStream output;

	/**
	 * 在指定的临时文件夹中创建临时文件.
	 * @throws IOException 输入输出异常;
	 * @param tempdir 临时文件夹
	 */
	public TempFile( String tempdir ) throws IOException {
		// An empty suffix, unlike null, keeps the default ".tmp" ending off the name.
		this.file = File.createTempFile( "AjaxEngine-", "", new File( tempdir ) );
		this.output = new FileOutputStream( file );
	}

	@Override
	public void delete() {

		// Closing first releases the open handle before the file is removed.
		HttpServer2.closeQuietly( output );
		file.delete();
	}

	@Override
	public String getPath() {
		return this.file.getAbsolutePath();
	}

}
