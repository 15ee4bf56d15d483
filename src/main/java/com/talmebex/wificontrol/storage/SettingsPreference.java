/*
 * Keeps the app's device and camera settings in one private SharedPreferences file, with a typed
 * setter and getter per key. getSettingsInstance lazily builds one shared object from the
 * application context. Its constructor opens the file, registers the object as a change listener
 * and creates the single Editor that every setter reuses. Each setter puts one value and commits
 * at once, and each getter reads from the preferences with a fixed default for a missing key. A
 * key must always be written and read with the same type, since SharedPreferences throws a
 * ClassCastException when a stored value is read as another type.
 */
package com.talmebex.wificontrol.storage;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

import com.talmebex.wificontrol.MyApplication;

public class SettingsPreference implements SharedPreferences.OnSharedPreferenceChangeListener {

    /**
     * Tag for the log line written by onSharedPreferenceChanged.
     */
    private final String LOG_TAG = "SettingsPreference";

    /** Application Context.*/
    private Context mContext = null;

    /**
     * Shared object handed out by getSettingsInstance; it stays null until the first call.
     */
    private  static SettingsPreference mSettings = null;


    /** Store setting preference.*/
    private SharedPreferences mPreference;

    /** Store and manager preference editor.*/
    private SharedPreferences.Editor mEditor;

    /**Store APK preference name. */
    private String tag  = "SettingsPreference";


        /**
         * These strings are the entry names in the preferences file; renaming one leaves any value
         * already stored under the old name unreachable through this class.
         */
        private final String FW_VERSION="fw_version";

        private final String BRAND = "brand";

        private final String MODEL = "model";

        private final String API_VERSION="api_version";

        private final String APP_TYPE="app_type";

        private final String CHIP_INFO="chip_info";

        private final String EVENT_FOLDER="event_folder";
        private final String MEDIA_FOLDER="media_folder";

    
        private final String CAM_AWB="cam_awb";

        private final String CAM_EV="cam_ev";

        private final String CAM_ISO="cam_iso";

        private final String CAM_APERTURE="cam_aperture";

        private final String CAM_SHUTTER="cam_shutter";


        private final String CAM_METERING="cam_metering";

        private final String CAM_QUALITY="cam_quality";

        private final String CAM_SNPMODE="cam_snpmode";


        /**
         * Keys are case sensitive, so a stored value is found only under this exact mixed-case
         * spelling.
         */
        private final String CAM_FOUCS="cam_FOUCS";
        private final String CAM_REMAIN="cam_remain";

        private final String CAM_MAKER="cam_maker";

        private final String CAM_MODEL="cam_model";

        private final String CAM_SIZE="cam_size";

        private final String CAM_ISO_AUTO="cam_iso_auto";

        private final String CAM_LOOP_MODE="cam_loop_mode";

        private final String CAM_CARD_STATE="cam_card_state";

        private final String CAM_GRID_LINE="cam_grid_line";


        private final String CAM_REC_STATE="cam_rec_state";
        /**
         * Stored as a boolean, while the interval below and the self and bulb times are longs;
         * their getters must keep the same types as their setters.
         */
        private final String CAM_LIVE_STATE="cam_live_state";
        private final String CAM_INTERVAL="cam_interval";
        private final String CAM_FRAME_NUM="cam_frame_num";


        private final String CAM_SELFTIME="cam_selftime";
        private final String CAM_BULBTIME="cam_bulbtime";

        private final String CAM_WELLCOM="cam_wellcom";

        private final String CAM_TIMELAPSE_LABEL="cam_timelapse_label";


    /**
     * Opens the file in MODE_PRIVATE, registers this object for change callbacks, and keeps one
     * editor for all writes, so the fields must be set in this order before any setter or getter
     * runs.
     */
    public SettingsPreference(Context c){

        mContext = c;

        // The file is named by tag.
        mPreference =  mContext.getSharedPreferences(tag, Context.MODE_PRIVATE);

        // Once registered, onSharedPreferenceChanged fires for every key committed to this file,
        // including the writes made by this class's own setters.
        mPreference.registerOnSharedPreferenceChangeListener(this);

        // The same editor is reused for every write, and each setter's commit applies whatever was
        // put since the previous commit.
        mEditor = mPreference.edit();

    }

    /**
     * Creates the instance on the first call, passing MyApplication.getInstance() as its context,
     * and returns that same object on every later call.
     */
    public static SettingsPreference getSettingsInstance() {

        if(mSettings == null){
        mSettings = new SettingsPreference(MyApplication.getInstance());
        }

        return mSettings;
    }

    /**
     * Set firmware version.
     */
    public void setFwVersion(String fw_version) {
        mEditor.putString(FW_VERSION, fw_version);
        // commit writes synchronously on the calling thread, and its boolean result is ignored;
        // every setter below follows this put-then-commit pattern.
        mEditor.commit();
    }

    /**
     * Get firmware version.
     */
    public String getFwVersion() {
        // Returns null when no firmware version has been stored, as do the other string getters in
        // this class.
        return  mPreference.getString(FW_VERSION, null);
    }

    /**
     * Set producer info.
     */
    public void setBrand(String brand) {
        mEditor.putString(BRAND, brand);
        mEditor.commit();
    }
    /**
     * Get producer info.
     */
    public String getBrand() {
        return  mPreference.getString(BRAND, null);
    }



    /**
     * Set api version.
     */
    public void setApiVersion(String api_version) {
        mEditor.putString(API_VERSION, api_version);
        mEditor.commit();
    }
    /**
     * Get api version.
     */
    public String getApiVersion() {
        return  mPreference.getString(API_VERSION, null);
    }

    /**
     * Set app type.
     */
    public void setAppType(String app_type) {

        mEditor.putString(APP_TYPE, app_type);
        mEditor.commit();
    }
    /**
     * Get app type.
     */
    public String getAppType() {
        return mPreference.getString(APP_TYPE, null);
    }

    /**
     * Set chip info.
     */
    public void setChipInfo(String info) {

        mEditor.putString(CHIP_INFO, info);
        mEditor.commit();
    }
    /**
     * Get chip info.
     */
    public String getChipInfo() {
        return mPreference.getString(CHIP_INFO, null);
    }

    /**
     * Set event folder.
     */
    public void setEventFolder(String folder) {

        mEditor.putString(EVENT_FOLDER, folder);
        mEditor.commit();
    }
    /**
     * Get event folder.
     */
    public String getEventFolder() {
        return mPreference.getString(EVENT_FOLDER, null);
    }

    /**
     * Set media folder.
     */
    public void setMediaFolder(String folder) {

        mEditor.putString(MEDIA_FOLDER, folder);
        mEditor.commit();
    }
    /**
     * Get media folder.
     */
    public String getMediaFolder() {
        return mPreference.getString(MEDIA_FOLDER, null);
    }


    /**
     * Set camera awb.
     */
    public void setAwb(int awb) {

        mEditor.putInt(CAM_AWB, awb);
        mEditor.commit();
    }
    /**
     * Get camera awb.
     */
    public int getAwb() {
        // Returns 0 when the key is absent; every int getter shares this default except getRemain
        // and getFrameNum.
        return mPreference.getInt(CAM_AWB, 0);
    }

    /**
     * Set camera iso.
     */
    public void setIso(int iso) {

        mEditor.putInt(CAM_ISO, iso);
        mEditor.commit();
    }
    /**
     * Get camera iso.
     */
    public int getIso() {
        return mPreference.getInt(CAM_ISO, 0);
    }

    /**
     * Set camera ev.
     */
    public void setEv(int ev) {

        mEditor.putInt(CAM_EV, ev);
        mEditor.commit();
    }
    /**
     * Get camera ev.
     */
    public int getEv() {
        return mPreference.getInt(CAM_EV, 0);
    }

    /**
     * Set camera Aperture.
     */
    public void setAperture(int zone) {

        // The parameter is named zone, but the value is stored under CAM_APERTURE and read back by
        // getAperture.
        mEditor.putInt(CAM_APERTURE, zone);
        mEditor.commit();
    }
    /**
     * Get camera Aperture.
     */
    public int getAperture() {
        return mPreference.getInt(CAM_APERTURE, 0);
    }

    /**
     * Set camera Shutter.
     */
    public void setShutter(int shutter) {

        mEditor.putInt(CAM_SHUTTER, shutter);
        mEditor.commit();
    }
    /**
     * Get camera Shutter.
     */
    public int getShutter() {
        return mPreference.getInt(CAM_SHUTTER, 0);
    }

    /**
     * Set camera metering.
     */
    public void setMetering(int metering) {

        mEditor.putInt(CAM_METERING, metering);
        mEditor.commit();
    }
    /**
     * Get camera metering.
     */
    public int getMetering() {
        return mPreference.getInt(CAM_METERING, 0);
    }

    /**
     * Set camera quality.
     */
    public void setQuality(int quality) {

        mEditor.putInt(CAM_QUALITY, quality);
        mEditor.commit();
    }
    /**
     * Get camera quality.
     */
    public int getQuality() {
        return mPreference.getInt(CAM_QUALITY, 0);
    }

    /**
     * Set camera snapMode.
     */
    public void setSnpMode(int mode) {

        mEditor.putInt(CAM_SNPMODE, mode);
        mEditor.commit();
    }
    /**
     * Get camera snapMode.
     */
    public int getSnpMode() {
        return mPreference.getInt(CAM_SNPMODE, 0);
    }

    /**
     * Set camera Foucs.
     */
    public void setFoucs(int mode) {

        mEditor.putInt(CAM_FOUCS, mode);
        mEditor.commit();
    }

    /**
     * Get camera Foucs.
     */
    public int getFoucs() {
        return mPreference.getInt(CAM_FOUCS, 0);
    }

    /**
     * Set camera remain.
     */
    public void setRemain(int remain) {

        mEditor.putInt(CAM_REMAIN, remain);
        mEditor.commit();
    }

    /**
     * Get camera remain.
     */
    public int getRemain() {
        // Unlike the other int getters, a missing value reads as 9999 rather than 0.
        return mPreference.getInt(CAM_REMAIN, 9999);
    }

    public void setMaker(int make) {

        mEditor.putInt(CAM_MAKER, make);
        mEditor.commit();
    }

    /**
     * Get camera make.
     */
    public int getMaker() {
        return mPreference.getInt(CAM_MAKER, 0);
    }

    public void setModel(int model) {

        mEditor.putInt(CAM_MODEL, model);
        mEditor.commit();
    }

    /**
     * Get camera model.
     */
    public int getModel() {
        return mPreference.getInt(CAM_MODEL, 0);
    }

    public void setSize(int size) {

        mEditor.putInt(CAM_SIZE, size);
        mEditor.commit();
    }

    /**
     * Get camera size.
     */
    public int getSize() {
        return mPreference.getInt(CAM_SIZE, 0);
    }

    public void setIsoAuto(int iso) {

        mEditor.putInt(CAM_ISO_AUTO, iso);
        mEditor.commit();
    }

    /**
     * Get camera iso auto.
     */
    public int getIsoAuto() {
        return mPreference.getInt(CAM_ISO_AUTO, 0);
    }

    public void setLoopMode(int loop) {

        mEditor.putInt(CAM_LOOP_MODE, loop);
        mEditor.commit();
    }

    /**
     * Get camera loop mode.
     */
    public int getLoopMode() {
        return mPreference.getInt(CAM_LOOP_MODE, 0);
    }

    public void setCardState(int state) {

        mEditor.putInt(CAM_CARD_STATE, state);
        mEditor.commit();
    }

    /**
     * Get camera cardstate.
     */
    public int getCardState() {
        return mPreference.getInt(CAM_CARD_STATE, 0);
    }

    public void setGridLine(int line) {

        mEditor.putInt(CAM_GRID_LINE, line);
        mEditor.commit();
    }

    /**
     * Get camera gridline.
     */
    public int getGridLine() {
        return mPreference.getInt(CAM_GRID_LINE, 0);
    }

    public void setRecState(int state) {

        mEditor.putInt(CAM_REC_STATE, state);
        mEditor.commit();
    }

    /**
     * Get camera recstate.
     */
    public int getRecState() {
        return mPreference.getInt(CAM_REC_STATE, 0);
    }

    public void setLiveState(boolean state) {

        mEditor.putBoolean(CAM_LIVE_STATE, state);
        mEditor.commit();
    }

    /**
     * Get camera livestate.
     */
    public boolean getLiveState() {
        // Reads false until setLiveState has committed a value.
        return mPreference.getBoolean(CAM_LIVE_STATE, false);
    }

    /**
     * Stored with putLong, so getInterval must read it with getLong; an int written under this key
     * would make that read fail.
     */
    public void setInterval(long interval) {

        mEditor.putLong(CAM_INTERVAL, interval);
        mEditor.commit();
    }

    /**
     * Get camera interval.
     */
    public long getInterval() {
        // A missing interval reads as 1000; getSelftime and getBulbtime use the same long default.
        return mPreference.getLong(CAM_INTERVAL, 1000);
    }
    public void setFrameNum(int num) {

        mEditor.putInt(CAM_FRAME_NUM, num);
        mEditor.commit();
    }

    /**
     * Get camera framenum.
     */
    public int getFrameNum() {
        // A missing frame count reads as 1, the only int getter here with that default.
        return mPreference.getInt(CAM_FRAME_NUM, 1);
    }


    public void setSelftime(long selftime) {

        mEditor.putLong(CAM_SELFTIME, selftime);
        mEditor.commit();
    }

    /**
     * Get camera Selftime.
     */
    public long getSelftime() {
        return mPreference.getLong(CAM_SELFTIME, 1000);
    }
    public void setBulbtime(long bulbtime) {

        mEditor.putLong(CAM_BULBTIME, bulbtime);
        mEditor.commit();
    }

    /**
     * Get camera Bulbtime.
     */
    public long getBulbtime() {
        return mPreference.getLong(CAM_BULBTIME, 1000);
    }

    public void setWellcom(int flag) {

        mEditor.putInt(CAM_WELLCOM, flag);
        mEditor.commit();
    }

    /**
     * Get camera wellcom flag.
     */
    public int getWellcom() {
        return mPreference.getInt(CAM_WELLCOM, 0);
    }
    public void setTimelapseLabel(int flag) {

        mEditor.putInt(CAM_TIMELAPSE_LABEL, flag);
        mEditor.commit();
    }

    /**
     * Get camera timelapse label.
     */
    public int getTimelapseLabel() {
        return mPreference.getInt(CAM_TIMELAPSE_LABEL, 0);
    }

    /**
     * SharedPreferences calls this on the main thread after each committed change to the file; it
     * only logs the changed key.
     */
    @Override
    public void onSharedPreferenceChanged(SharedPreferences sharedPreferences, String key) {

        Log.d(LOG_TAG, "key = " + key);

    }
}
