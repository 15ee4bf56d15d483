/*
 * Fixes three folders under /sdcard, for downloaded pictures, thumbnails and the DCIM camera
 * folder, and gives callers their paths, name listings, existence and size checks, and deletion.
 * getInstance lazily creates one shared object. The constructor sets the picture and thumbnail
 * folders, and only initPath creates the picture folder on disk. Listings come from
 * File.listFiles, so names arrive in no guaranteed order.
 */
package com.talmebex.wificontrol.storage;

import android.os.Environment;
import android.util.Log;

import java.io.File;
import java.util.ArrayList;

public class SdStorage {

    private final String TAG = "SdStorage";
    private static SdStorage instance = null;

    private String 	SD_PATH = "";
    private String 	PIC_PATH = "'";
    private String 	THUMB_PATH = "";
    private String SD_DCIM = "/sdcard/DCIM/Camera/";

    /**
     * Replaces the field initializers for the picture and thumbnail folders; every path ends in a
     * slash, so callers append a bare file name.
     */
    public SdStorage() {
        PIC_PATH = "/sdcard/YN_wifiControl/PIC/";
        THUMB_PATH = "/sdcard/YN_wifiControl/.thumb/";
    }

    public static SdStorage getInstance() {
        if (instance == null) {
            instance = new SdStorage();
        }
        return instance;
    }

    /**
     * Only meaningful when external storage is mounted; otherwise there is no path and null is
     * returned.
     */
    public String getSDPath() {
        File sdDir = null;
        // The mount state is checked before the directory is asked for, and null is returned when
        // storage is not mounted.
        boolean sdCardExist = Environment.getExternalStorageState().equals(
                Environment.MEDIA_MOUNTED); // 判断sd卡是否存在
        if (sdCardExist) {
            sdDir = Environment.getExternalStorageDirectory(); // 获取根目录
        }
        Log.d(TAG, String.valueOf(sdDir));
        return sdDir == null ? null : sdDir.toString();

    }

    public void initPath() {
        // mkdirs also creates missing parent folders; the thumbnail folder is not created here.
        File picPath = new File(PIC_PATH);
        if (!picPath.exists()) {
            picPath.mkdirs();
	}
        }

    public String getPicPath() {
        if (PIC_PATH.equals("")) {
            return null;
        } else {
            return PIC_PATH;
        }
    }

    public String getThumbPath() {
        if (THUMB_PATH.equals("")) {
            return null;
        } else {
            return THUMB_PATH;
        }
    }

    public String getDCIMPath() {
        if (SD_DCIM.equals("")) {
            return null;
        } else {
            return SD_DCIM;
        }
    }

    /**
     * Returns bare names, not full paths, and returns null when the folder does not exist, which
     * callers must tell apart from an empty list.
     */
    private ArrayList<String> getFileList(String path) {
        ArrayList<String> fileList = new ArrayList<String>();
        File f = new File(path);
        if (f.exists()) {
            Log.d(TAG, "f exists");
            File[] files = f.listFiles();
            String fileName;
            int len = files.length;
            if (len > 0) {
                for (int i = 0; i < len; i++) {
                    File file = files[i];
                    fileName = file.getName();
                    fileList.add(fileName);
                }
            }
        } else {
            Log.e(TAG, "path = " + path);
	     Log.e(TAG, "f  not exists");
            fileList = null;
	}
        return fileList;
    }

    public ArrayList<String> getSdPhotoList() {
        return getFileList(PIC_PATH);
    }

    public ArrayList<String> getDCIMList() {
        return getFileList(SD_DCIM);
    }

    public ArrayList<String> getThumbList() {
        return getFileList(THUMB_PATH);
    }

    /**
     * Takes the first name in listing order and prefixes PIC_PATH; listFiles gives no sorted
     * order, so this is not necessarily the oldest or the newest file.
     */
    public String getFirstPhotoPath() {
        ArrayList<String> list = getFileList(PIC_PATH);
        if (list.size() > 0) {
            return (PIC_PATH + list.get(0));
        } else {
            return null;
        }
        }

    /**
     * Depth-first: a folder's contents are removed before the folder itself, because File.delete
     * does not remove a folder that still has entries.
     */
    private void RecursionDeleteFile(File file) {

        if (file.isFile()) {
            file.delete();
            return;
        }

        if (file.isDirectory()) {
            Log.e(TAG, "isDirectory thumb");
            File[] childFile = file.listFiles();
            if (childFile == null || childFile.length == 0) {

                file.delete();
            } else {

                for (File f : childFile) {
                    RecursionDeleteFile(f);
                }

                file.delete();

            }
        }

    }

    private void delAllFile(String path) {

        File file = new File(path);
        RecursionDeleteFile(file);
    }

    private void delOneFile(String path) {
        File file = new File(path);
        file.delete();
    }

	/**
	 * Removes the same name from both the picture and thumbnail folders; a file that is missing in
	 * either folder is left as it is.
	 */
	public void delPhotoFile(String name){
		 delOneFile(PIC_PATH + name);
		 delOneFile(THUMB_PATH + name);
	}
	
    /**
     * Deletes PIC_PATH itself along with its contents; initPath creates it again.
     */
    public void delAllPhotoFile() {
        delAllFile(PIC_PATH);
    }

    /**
     * Unlike delAllPhotoFile, this keeps the folder and any subfolders and removes only plain
     * files directly inside it.
     */
    public void delAllThumbFile() {
        File file = new File(THUMB_PATH);

        File[] childFile = file.listFiles();
        if (childFile == null || childFile.length == 0) {

        } else {

            for (File f : childFile) {
                if (f.isFile()) {
                    f.delete();
                }
            }

        }
    }
   
    /**
     * A folder with that name counts as missing.
     */
    public boolean isThumbFileExist(String fileName){	
	String path = THUMB_PATH + fileName;
	File 	file = new File(path);
	return(file.exists()&&file.isFile());
    	}

    public boolean isImageFileExist(String fileName){	
	String path = PIC_PATH + fileName;
	File 	file = new File(path);
	return(file.exists()&&file.isFile());
    	}

    
    	  /**
    	   * Returns 0 for a missing file, which getImage in CamFileHandler treats as an image that
    	   * still needs downloading.
    	   */
    	  public long getImageFileSize(String fileName){	 
		  long	size = 0;   
		String path = PIC_PATH + fileName;
	          File 	file = new File(path);
	          if(file.exists()&&file.isFile()){		  
		  size = file.length();
	          	}
          return size;
    }
}
