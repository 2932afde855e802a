package app.drareren;

import android.content.Context;

import java.io.File;

/**
 * The AjaxEngine server with a place for the files it receives.
 */
public abstract class HttpServer extends HttpServer2 {

	public HttpServer( Context context, String host, int port ) {
		super( context, host, port );
	}

	/**
	 * @param dir 文件夹
	 * @param fileName 文件名
	 * @return 文件的完整路径, 其上级文件夹已创建
	 */
	public String getUploadRoot( String dir, String fileName ) {
		// mkdirs creates every missing parent folder. The file itself is not created here.
		File file = new File( dir, fileName );
		file.getParentFile().mkdirs();
		return file.getAbsolutePath();
	}
}
