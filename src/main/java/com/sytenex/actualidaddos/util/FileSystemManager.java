package com.sytenex.actualidaddos.util;

import android.content.Context;
import android.os.Environment;
import android.widget.Toast;

import java.io.File;

/**
 * Builds paths as external root + "/Temporal" + "/Videos" + program id.
 */
public class FileSystemManager {

	final String APP_NAME = "/Temporal";
	final String DOWNLOAD_FOLDER = "/Videos";
	Context mContext;
	/**
	 * Starts as "/" so appending an id gives a path segment, e.g. "/" + "42" becomes "/42".
	 */
	private String programId="/";

	/** Constructor */
	public FileSystemManager(Context mContext, String programId) {
		this.mContext = mContext;
		this.programId += programId;
	}
	
	/**
	 * Replaces the id, so two calls with "42" then "7" give "/7".
	 */
	public void setProgramId(String programId){
		this.programId = "/" + programId;
	}

	/**
	 * Check if SD card is properly mounted
	 */
	public boolean checkSdCardInserted() {

		// State of the external storage, need Environment.MEDIA_MOUNTED state for
		// read/write
		boolean externalStorageAvailable = false;
		
		String externalStorageState = Environment.getExternalStorageState();

		if (externalStorageState.equals(Environment.MEDIA_MOUNTED)) {
			// Can read / write
			externalStorageAvailable = true;
		}
		return externalStorageAvailable;
	}

	/**
	 * Obtain the absolute path of the mounted storage
	 * 
	 * @return
	 */
	public String getSdCardRootPath() {

		File extStore = Environment.getExternalStorageDirectory();
		return extStore.getAbsolutePath();
	}

	/**
	 * Checks whether the app folder inside the SD card exists
	 * 
	 * @return
	 */
	public boolean checkSdAppFolderExists() {

		File f = new File(getSdCardRootPath() + APP_NAME);
		if (f.exists() && f.isDirectory())
			return true;
		else
			return false;
	}

	/**
	 * Creates the app folder in SD card root path
	 * 
	 * @return
	 */
	public boolean createAppFolderInSD() {

		File f = new File(getSdCardRootPath() + APP_NAME);
		// mkdir creates only the last level and returns false if it already exists.
		return f.mkdir();
	}

	/**
	 * Returns the absolute path where the external app path is (DOWNLOAD FOLDER)
	 * 
	 * @return
	 */
	public String getExternalAppPath() {

		File extStore = Environment.getExternalStorageDirectory();
		return extStore.getAbsolutePath() + APP_NAME;
	}

	/**
	 * Creates a descargas folder under the external app path
	 * 
	 * @return
	 */
	public boolean createFolderInsideExternalAppPath() {

		File f = new File(getSdCardRootPath() + APP_NAME + DOWNLOAD_FOLDER);
		f.mkdir();
		// Returns whether the folder exists afterwards, so an existing folder also counts as
		// success.
		return f.exists();
	}

	/**
	 * Checks if descargas folder exists
	 * 
	 * @return
	 */
	public boolean checkExternalFolderExistsInsideAppPath() {

		File f = new File(getSdCardRootPath() + APP_NAME + DOWNLOAD_FOLDER);
		if (f.exists() && f.isDirectory())
			return true;
		else
			return false;
	}

	public String getExternalFolderInsideAppPath() {

		File f = new File(getSdCardRootPath() + APP_NAME + DOWNLOAD_FOLDER);
		return f.getAbsolutePath();
	}

	/**
	 * Creates a folder given certain id of a program or promocontent inside Descargas
	 * folder
	 * 
	 * @return
	 */
	public boolean createProgramFolderInsideExternalAppDescargasFolder() {

		File f = new File(getSdCardRootPath() + APP_NAME + DOWNLOAD_FOLDER+ programId);
		// Needs the "/Temporal/Videos" parent to exist already, since mkdir does not create
		// parents.
		return f.mkdir();
	}

	/**
	 * Checks if the program folder under descargas folder exists
	 * 
	 * @return
	 */
	public boolean checkExistsProgramFolderInsideExternalAppDescargasFolder() {

		File f = new File(getSdCardRootPath() + APP_NAME + DOWNLOAD_FOLDER+ programId);
		if (f.exists() && f.isDirectory())
			return true;
		else
			return false;
	}

	/**
	 * Checks if the given file exists internally (parameter is the name of the file)
	 * 
	 * @return
	 */
	public boolean checkExistsFileToDownloadInExternal(String fileName) {

		File f = new File(getSdCardRootPath() + APP_NAME + DOWNLOAD_FOLDER + programId + "/" + fileName);

		return f.exists();
	}
	
	public File getFileById(String fileName){

		File f = new File(getSdCardRootPath() + APP_NAME + DOWNLOAD_FOLDER + programId + "/" + fileName);

		return f;
	}

	/**
	 * return the absolute path of the program folder being checked
	 * 
	 * @return
	 */
	public String getProgramFolderInsideExternalAppDescargasFolder() {

		File f = new File(getSdCardRootPath() + APP_NAME + DOWNLOAD_FOLDER+ programId);
		return f.getAbsolutePath();
	}

	/**
	 * Returns a String array with all the directories inside the Download folder
	 * 
	 * @return
	 */
	public String[] getAllDirectoriesInsideDescargasFolder() {

		File f = new File(getSdCardRootPath() + APP_NAME + DOWNLOAD_FOLDER);
		// Returns null if the folder is missing or cannot be read.
		return f.list();
	}

	/** Get the number of directories inside the Download folder */
	public int getNumberOfDirectoriesInsideDescargasFolder() {

		File f = new File(getSdCardRootPath() + APP_NAME + DOWNLOAD_FOLDER);
		// list returns null when the folder is missing or cannot be read: no directories then.
		return f.list() == null ? 0 : f.list().length;
	}

	/** Get the number of files inside a program directory under Download folder */
	public int getNumberOfFilesInsideFolder(String folder) {

		File f = new File(getSdCardRootPath() + APP_NAME + DOWNLOAD_FOLDER + "/"
				+ folder);
		return f.list() == null ? 0 : f.list().length;
	}

	/** obtain the list of files inside a program directory under Download folder */
	public File[] getFilesInsideFolder(String folder) {

		File f = new File(getSdCardRootPath() + APP_NAME + DOWNLOAD_FOLDER + "/"
				+ folder);
		return f.listFiles();
	}

	public String createFilesystem(Context context) {
		// The copy is built with the already-prefixed id, so its id gets a second leading slash.
		FileSystemManager fm = new FileSystemManager(context, programId);
		// Check if SD card is available
		if (fm.checkSdCardInserted()) {

			// Creates all folder hierarchy inside External Storage if needed
			MemoryManager mm = new MemoryManager(context);
			// Space is measured in whole MB, so at least 2 MB must be free to continue.
			if (mm.getAvailableExternalMemorySpace() > 1) {
				if (!fm.checkSdAppFolderExists()) {
					fm.createAppFolderInSD();
				}
				if (!fm.checkExternalFolderExistsInsideAppPath()) {
					fm.createFolderInsideExternalAppPath();
				}
				return fm.getExternalFolderInsideAppPath();
			} else
				Toast.makeText(mContext,
						"ERROR: There is not enough memory space available",
						Toast.LENGTH_SHORT).show();
		} else {
			// If Sd card not inserted
			Toast.makeText(mContext, "ERROR: There is no SD card inserted",
					Toast.LENGTH_SHORT).show();
		}
		// An empty string means the folders could not be prepared.
		return "";
	}

}
