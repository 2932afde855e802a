/*
 * Copies the bundled asset tree under "files" into the app's private files directory on a
 * background thread. It copies only when the marker file "zlcftajax" is missing there. run must
 * set filesDir before copyAssets starts, because every target path is built from it. copyAssets
 * recurses through the tree: an asset path with children is made as a directory, and one without
 * children is streamed across in 1 KB chunks.
 */
package com.torvivio.android.simple.trade;

import android.content.Context;

import com.torvivio.android.simple.app.MainApplication;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

class AssetCopier extends Thread 
{
	/**
	 * Set in run before any copy starts; copyAssets reads it for every target path.
	 */
	String filesDir;
	
	final HeadPage host;

	AssetCopier(HeadPage headpage)
	{
		super();
		host = headpage;
	}

	public void copyAssets(Context context, String path)
	{
		try
		{
			String[] children = context.getAssets().list(path);
			if (children.length > 0)
			{
				String dir = filesDir;
				// Swaps the leading asset segment for filesDir, so "files/a" maps to filesDir +
				// "/a"; plain "files" has no slash and maps to filesDir itself.
				if (path.indexOf('/') >= 0)
					dir += path.substring(path.indexOf('/'));
				
				File fildir = new File(dir);
				fildir.mkdirs();
				
				for(String child : children)
				{	
					copyAssets(context, path + "/" + child);
				}
			}
			else
			{
				InputStream is = context.getAssets().open(path);
				String inFileName = filesDir;
				if (path.indexOf('/') >= 0)
					inFileName += path.substring(path.indexOf('/'));
				// The parent directories are created first so that the FileOutputStream can open
				// the file.
				new File(inFileName).getParentFile().mkdirs();
				
				FileOutputStream os = new FileOutputStream(new File(inFileName));
				byte[] buffer = new byte[1024];
				for(;;)
				{
					int count = is.read(buffer);
					if (count == -1)
						break;
					os.write(buffer, 0, count);
				}
	
				is.close();
				os.close();
			}
		}
		catch (IOException e)
		{
			e.printStackTrace();
		}
	}

	@Override
	public void run()
	{
		filesDir = MainApplication.getInstance().getFilesDir().getAbsolutePath();
		
		File file = new File(filesDir + "/zlcftajax");
		// Once the marker exists, later launches skip the whole copy.
		if (!file.exists())
			copyAssets(host.getContext(), "files");
	}
}
