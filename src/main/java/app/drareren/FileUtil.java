/*
 * Writes a byte array to a file, either appending or replacing its contents, and reports the
 * outcome as a boolean instead of throwing.
 */
package app.drareren;

import java.io.FileOutputStream;
import java.io.IOException;

/**
 * 文件写入
 */
final class FileUtil {

	static boolean appendToFile( String path, byte[] data ) {
		return write( path, data, true );
	}

	static boolean writeToFile( String path, byte[] data ) {
		return write( path, data, false );
	}

	private static boolean write( String path, byte[] data, boolean append ) {
		try {
			FileOutputStream out = new FileOutputStream( path, append );
			try {
				out.write( data );
			}
			finally {
				// Closing in finally releases the stream even when write fails; an IOException
				// from close also ends in false.
				out.close();
			}
			return true;
		}
		catch ( IOException e ) {
			return false;
		}
	}
}
