/*
 * Creates temp files under one directory and keeps them in a list, so clear() can delete each one
 * in the order it was created.
 */
package app.drareren;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * 一条连接的临时文件, clear() 时删除
 */
public class ConnectionSession {

	private final String tempdir;

	private final List files = new ArrayList();

	public ConnectionSession( String tempdir ) {
		this.tempdir = tempdir;
	}

	public TempFileHandle createTempFile() throws IOException {
		TempFile file = new TempFile( tempdir );
		files.add( file );
		return file;
	}

	public void clear() {
		for( int i = 0; i < files.size(); i++ ) {
			((TempFileHandle)files.get( i )).delete();
		}
		// Because the list is emptied after the loop, a later clear() only deletes files created
		// since then.
		files.clear();
	}
}
