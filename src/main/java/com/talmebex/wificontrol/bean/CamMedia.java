/*
 * Holds the state of one media file shown in a list: its name, local thumbnail and image paths,
 * index, selection and type flags, and sizes. Both paths are derived from the name by appending it
 * to the SdStorage thumbnail and picture base paths. This happens in the one-argument constructor
 * and again in setFileName.
 */
package com.talmebex.wificontrol.bean;

import com.talmebex.wificontrol.storage.SdStorage;

public class CamMedia {
    private String fileName;
    private String thumbPath;
    private String imgPath;
    private int fileIndex;
    private boolean isSelected;
    private boolean isJpeg;
    private boolean imgFlag=false;
    private long fileSize;
    private long remainSize;

    /**
     * The no-argument form leaves the name and both paths null, and the index and sizes at 0.
     */
    public CamMedia(){
        fileName=null;
        isSelected=false;
        isJpeg=false;
        imgFlag=false;
    }
    public CamMedia(String fileName ){
        this.fileName=fileName;
        isSelected=false;
        isJpeg=false;
        // Plain concatenation adds no separator, so any separator has to come from the base path:
        // a base "/x/" with name "a.jpg" gives "/x/a.jpg".
        this.thumbPath= SdStorage.getInstance().getThumbPath()+this.fileName;
        this.imgPath=SdStorage.getInstance().getPicPath()+this.fileName;
    }

    public boolean isSelected(){
        return isSelected;
    }
    public boolean isJpeg(){
        return isJpeg;
    }

    public void setJpeg(boolean isJpeg){
        this.isJpeg=isJpeg;
    }

    public void setSelected(boolean isSelected){
        this.isSelected=isSelected;
    }
    /**
     * A later setFileName overwrites a path set here.
     */
    public void setThumbPath(String thumbPath){
        this.thumbPath=thumbPath;
    }
    public String getThumbPath(){
        return thumbPath;
    }
    public void setImgPath(String imgPath){
        this.imgPath=imgPath;
    }
    public String getImgPath(){
        return imgPath;
    }
    /**
     * Recomputes both paths from the new name, discarding values set through setThumbPath or
     * setImgPath.
     */
    public void setFileName(String fileName){
        this.fileName=fileName;
        this.thumbPath= SdStorage.getInstance().getThumbPath()+this.fileName;
        this.imgPath=SdStorage.getInstance().getPicPath()+this.fileName;
    }

    public String getFileName(){
        return fileName;
    }

    public void setFileIndex(int fileIndex){
        this.fileIndex=fileIndex;
    }
    public int getFileIndex(){
        return fileIndex;
    }

    public void setImgFlag(boolean flag){
        this.imgFlag=flag;
    }

    public boolean getImgFlag(){
        return imgFlag;
    }

    public void setFileSize(long fileSize){
        this.fileSize=fileSize;
    }

    public long getFileSize(){
        return fileSize;
    }

    public void setRemainSize(long remainSize){
        this.remainSize=remainSize;
    }

    public long getRemainSize(){
        return remainSize;
    }

}
