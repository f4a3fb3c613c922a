package com.sytenex.actualidaddos.util;

import android.content.Context;
import android.os.Environment;
import android.os.StatFs;

import java.io.File;

public class MemoryManager {

	Context mContext;

	/** Constructor */
	public MemoryManager(Context mContext) {
		this.mContext = mContext;
	}

	/** Return the number of avaiable MB of internal memory */
	public long getAvailableInternalMemorySpace() {
		File path = Environment.getDataDirectory();
		StatFs stat = new StatFs(path.getPath());
		// Cast to long before multiplying so block size times block count cannot overflow int.
		long megAvailable = (long) stat.getBlockSize() * stat.getAvailableBlocks();
		// 1048576 bytes per MB, truncated; e.g. 3,500,000 bytes gives 3.
		megAvailable /= 1048576;
		return megAvailable;
	}

	/** Return the number of available MB of external memory */
	public long getAvailableExternalMemorySpace() {

		StatFs stat = new StatFs(Environment.getExternalStorageDirectory().getPath());
		long megAvailable = (long) stat.getBlockSize() * stat.getAvailableBlocks();
		megAvailable /= 1048576;
		return megAvailable;
	}
	
	/** Get the size of a given file in MB */
	public double getFileSize(File file){
		
		// An empty or missing file has length 0, so its size is 0.
		double size = file.length() / (1024.0 * 1024.0);
		return size;	
	}

}
