/*
 * Reads metadata from an image file through Android's ExifInterface and also keeps a small bitmap
 * of the same file. loadExif must run first; until then each text getter returns null, except
 * flash, metering and color space, which return the localized unknown text. Those three coded
 * fields are translated into localized or fixed strings, while the other getters pass the raw
 * attribute text through. relase frees the bitmap once the caller is done with it.
 */
package com.talmebex.wificontrol.bean;

import android.graphics.Bitmap;
import android.media.ExifInterface;

import com.talmebex.wificontrol.MyApplication;
import com.talmebex.wificontrol.R;
import com.talmebex.wificontrol.utils.BitMapUtil;

import java.io.IOException;

public class ExifInfo {
    private Bitmap bitmap=null;
    private ExifInterface exifInterface;

    /**
     * Returns true only when both the metadata reader and the bitmap load succeed. The bitmap is
     * requested even when the metadata reader failed, so a false result can still leave a usable
     * bitmap.
     */
    public boolean loadExif(String filePath){
        boolean flag=true;
        try {
            // On IOException the field is not reassigned and keeps whatever an earlier call
            // stored, which is null on a fresh object.
            exifInterface = new ExifInterface(filePath);
        } catch (IOException e) {
            e.printStackTrace();
            flag=false;
        }
         // Asks BitMapUtil for the bitmap with arguments 100 and 100; a null result marks the
         // whole load as failed.
         bitmap= BitMapUtil.getBitmap(filePath,100,100);
        if(bitmap==null){
            flag=false;
        }
        return  flag;
    }

    public String getISO(){
        String iso=null;
        if(exifInterface!=null){
            // Raw attribute text; null when the file has no such tag.
            iso=exifInterface.getAttribute(ExifInterface.TAG_ISO);
        }

        return iso;
    }

    public String getAperture(){
      String aperture=null;
        if(exifInterface!=null){
            aperture=exifInterface.getAttribute(ExifInterface.TAG_APERTURE);
        }
      return aperture;
    }

    public String getArtist(){
        String artist=null;
        if(exifInterface!=null){
            artist=exifInterface.getAttribute(ExifInterface.TAG_ARTIST);
        }
        return artist;
    }

    public String getWidth(){
        String width=null;
        if(exifInterface!=null){
            width=exifInterface.getAttribute(ExifInterface.TAG_IMAGE_WIDTH);
        }
        return width;
    }

    public String getHeight(){
        String height=null;
        if(exifInterface!=null){
            height=exifInterface.getAttribute(ExifInterface.TAG_IMAGE_LENGTH);
        }
        return height;
    }

    public String getShutter(){
        String shutter=null;
        if(exifInterface!=null){
            shutter=exifInterface.getAttribute(ExifInterface.TAG_SHUTTER_SPEED_VALUE);
        }
        return shutter;
    }

    public String getFlash(){
        // Starts with the unknown text, which stays when there is no reader, no flash tag, or a
        // code outside the listed ones. Codes are compared as exact strings: "16" gives the
        // external flash text, while "7" keeps the unknown text.
        String flash= MyApplication.getInstance().getResources().getString(R.string.exif_unknown);
        if(exifInterface!=null&&exifInterface.getAttribute(ExifInterface.TAG_FLASH)!=null){
            if(exifInterface.getAttribute(ExifInterface.TAG_FLASH).equals("0")){
                flash=MyApplication.getInstance().getResources().getString(R.string.exif_fm_not_fired);

            }else if(exifInterface.getAttribute(ExifInterface.TAG_FLASH).equals("1")){
                flash=MyApplication.getInstance().getResources().getString(R.string.exif_fm_auto);
            }else if(exifInterface.getAttribute(ExifInterface.TAG_FLASH).equals("2")){
                flash=MyApplication.getInstance().getResources().getString(R.string.exif_fm_on);
            }else if(exifInterface.getAttribute(ExifInterface.TAG_FLASH).equals("3")){
                flash=MyApplication.getInstance().getResources().getString(R.string.exif_fm_red_eye);
            }else if(exifInterface.getAttribute(ExifInterface.TAG_FLASH).equals("4")){
                flash=MyApplication.getInstance().getResources().getString(R.string.exif_fm_slow_synchro);
            }else if(exifInterface.getAttribute(ExifInterface.TAG_FLASH).equals("5")){
                flash=MyApplication.getInstance().getResources().getString(R.string.exif_fm_auto_red_eye);
            }else if(exifInterface.getAttribute(ExifInterface.TAG_FLASH).equals("6")){
                flash=MyApplication.getInstance().getResources().getString(R.string.exif_fm_on_red_eye);
            }else if(exifInterface.getAttribute(ExifInterface.TAG_FLASH).equals("16")){
                flash=MyApplication.getInstance().getResources().getString(R.string.exif_fm_external_falsh);
            }
        }
        return flash;
    }

    /**
     * Raw exposure bias text, with no translation of the value.
     */
    public String getExposureBias(){
        String expbis=null;
        if(exifInterface!=null){
            expbis=exifInterface.getAttribute(ExifInterface.TAG_EXPOSURE_BIAS_VALUE);
        }
        return expbis;
    }

    /**
     * Returns the program code as raw text, unlike flash and metering, which are translated.
     */
    public String getExposureProgram(){
        String ep=null;
        if(exifInterface!=null){
            ep=exifInterface.getAttribute(ExifInterface.TAG_EXPOSURE_PROGRAM);
        }
        return ep;
    }

    public String getMeteringMode(){
        // Codes "1" to "6" and "255" each map to their own localized string; any other value, e.g.
        // "0", keeps the unknown text.
        String mm= MyApplication.getInstance().getResources().getString(R.string.exif_unknown);
        if(exifInterface!=null&&exifInterface.getAttribute(ExifInterface.TAG_METERING_MODE)!=null){
            if(exifInterface.getAttribute(ExifInterface.TAG_METERING_MODE).equals("1")){
                mm=MyApplication.getInstance().getResources().getString(R.string.exif_average_metering);
            }else if(exifInterface.getAttribute(ExifInterface.TAG_METERING_MODE).equals("2")){
                mm=MyApplication.getInstance().getResources().getString(R.string.exif_center_metering);
            }else if(exifInterface.getAttribute(ExifInterface.TAG_METERING_MODE).equals("3")){
                mm=MyApplication.getInstance().getResources().getString(R.string.exif_spot_metering);
            }else if(exifInterface.getAttribute(ExifInterface.TAG_METERING_MODE).equals("4")){
                mm=MyApplication.getInstance().getResources().getString(R.string.exif_m_spot_metering);
            }else if(exifInterface.getAttribute(ExifInterface.TAG_METERING_MODE).equals("5")){
                mm=MyApplication.getInstance().getResources().getString(R.string.exif_m_zone_metering);
            }else if(exifInterface.getAttribute(ExifInterface.TAG_METERING_MODE).equals("6")){
                mm=MyApplication.getInstance().getResources().getString(R.string.exif_partial_metering);
            }else if(exifInterface.getAttribute(ExifInterface.TAG_METERING_MODE).equals("255")){
                mm=MyApplication.getInstance().getResources().getString(R.string.exif_other_metering);
            }
        }
        return mm;
    }

    public String getModel(){
        String model=null;
        if(exifInterface!=null){
            model=exifInterface.getAttribute(ExifInterface.TAG_MODEL);
        }
        return model;
    }

    public String getMake(){
        String make=null;
        if(exifInterface!=null){
            make=exifInterface.getAttribute(ExifInterface.TAG_MAKE);
        }
        return make;
    }

    public String getFocalLen(){
        String focal=null;
        if(exifInterface!=null){
            focal=exifInterface.getAttribute(ExifInterface.TAG_FOCAL_LENGTH);
        }
        return focal;
    }

    public String getTimestamp(){
      String timeSt=null;
        if(exifInterface!=null){
            timeSt=exifInterface.getAttribute(ExifInterface.TAG_DATETIME);
        }
      return timeSt;
    }

    public String getDesc(){
        String desc=null;
        if(exifInterface!=null){
            desc=exifInterface.getAttribute(ExifInterface.TAG_IMAGE_DESCRIPTION);
        }
        return desc;
    }

    public String getExposureTime(){
        String et=null;
        if(exifInterface!=null){
            et=exifInterface.getAttribute(ExifInterface.TAG_EXPOSURE_TIME);
        }
        return et;
    }

    public String getColorSpace(){
        // Only codes "1" and "65535" get fixed labels; every other value, like a missing tag or
        // reader, keeps the unknown text.
        String colorSpace= MyApplication.getInstance().getResources().getString(R.string.exif_unknown);
        if(exifInterface!=null&&exifInterface.getAttribute(ExifInterface.TAG_COLOR_SPACE)!=null){
            if(exifInterface.getAttribute(ExifInterface.TAG_COLOR_SPACE).equals("1")){
                colorSpace="sRGB";
            }else if(exifInterface.getAttribute(ExifInterface.TAG_COLOR_SPACE).equals("65535")){
                colorSpace="Adobe RGB";
            }
        }
        return colorSpace;
    }
    /**
     * Bitmap from the last loadExif call; null if loading failed, and recycled once relase has
     * run.
     */
    public Bitmap getBitmap(){
        return bitmap;
    }

    /**
     * Recycles the bitmap but keeps the reference, so a bitmap obtained from getBitmap afterwards
     * must not be drawn.
     */
    public void relase(){
        if(bitmap!=null){
            bitmap.recycle();
        }
    }
}
