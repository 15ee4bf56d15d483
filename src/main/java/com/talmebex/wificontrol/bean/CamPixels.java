/*
 * Maps the camera model number stored in settings to a fixed width and height. Both methods use
 * the same case list, so each model number gets its width and height from the same constant pair,
 * and several model numbers share one pair. Any model not listed, including 0 and 24, falls back
 * to 1.0f in both methods, a 1 by 1 result. getInstance hands out one lazily created instance.
 */
package com.talmebex.wificontrol.bean;

import com.talmebex.wificontrol.storage.SettingsPreference;

public class CamPixels {
    private static CamPixels mCamPixels=null;
    private SettingsPreference mSettings;
    /**
     * Dimension pairs stored as float to match the float return of getWidth and getHeight; each _W
     * constant pairs with the _H constant of the same prefix.
     */
    private final float CANON_1200D_W=5184;
    private final float CANON_1200D_H=3456;
    private final float NIKON_D5200_W=6000;
    private final float NIKON_D5200_H=4000;
    private final float CANON_650D_W=1;
    private final float CANON_650D_H=1;
    private final float CANON_500D_W=4752;
    private final float CANON_500D_H=3168;
    private final float CANON_5D_MARK3_W=5760;
    private final float CANON_5D_MARK3_H=3840;
    private final float CANON_5D_MARK2_W=5616;
    private final float CANON_5D_MARK2_H=3744;
    private final float NIKON_D750_W=6016;
    private final float NIKON_D750_H=4016;
    private final float NIKON_D810_W=7360;
    private final float NIKON_D810_H=4912;
    private final float NIKON_D700_W=4256;
    private final float NIKON_D700_H=2832;
    private final float NIKON_D3200_W=6016;
    private final float NIKON_D3200_H=4000;
    private final float NIKON_D7000_W=4928;
    private final float NIKON_D7000_H=3264;
    private final float NIKON_D300S_W=4288;
    private final float NIKON_D300S_H=2848;
    private final float CANON_7D2_W=5472;
    private final float CANON_7D2_H=3648;
    private final float CANON_5DS_W=8688;
    private final float CANON_5DS_H=5792;

    public CamPixels(){
        mSettings=SettingsPreference.getSettingsInstance();
    }

    /**
     * Created on the first call; the settings object is captured once, but the model is read again
     * on every lookup.
     */
    public static CamPixels getInstance(){
        if(mCamPixels==null){
            mCamPixels=new CamPixels();
        }
        return mCamPixels;
    }

    /**
     * Picks the width for the current model number, e.g. model 4 gives 4752, models 15 and 16 both
     * give 7360, and model 24 or any unlisted number keeps 1.0f. Every listed constant is
     * non-zero, so callers that divide by the result never get zero from this method.
     */
    public float getWidth(){
        float width=1.0f;
        // The model is read on each call, so a changed setting takes effect without a new
        // instance.
        int model=mSettings.getModel();
        switch (model){
            case 1:
                width=CANON_1200D_W;
                break;
            case 2:
                width=CANON_1200D_W;
                break;
            case 3:
                width=NIKON_D5200_W;
                break;
            case 4:
                width=CANON_500D_W;
                break;
            case 5:
                width=CANON_5D_MARK3_W;
                break;
            case 6:
                width=CANON_1200D_W;
                break;
            case 7:
                width=NIKON_D5200_W;
                break;
            case 8:
                width=CANON_5D_MARK2_W;
                break;
            case 9:
                width=CANON_1200D_W;
                break;
            case 10:
                width=CANON_1200D_W;
                break;
            case 11:
                width=CANON_1200D_W;
                break;
            case 12:
                width=NIKON_D5200_W;
                break;
            case 13:
                width=CANON_1200D_W;
                break;
            case 14:
                width=NIKON_D750_W;
                break;
            case 15:
                width=NIKON_D810_W;
                break;
            case 16:
                width=NIKON_D810_W;
                break;
            case 17:
                width=CANON_1200D_W;
                break;
            case 18:
                width=NIKON_D700_W;
                break;
            case 19:
                width=NIKON_D3200_W;
                break;
            case 20:
                width=NIKON_D7000_W;
                break;
            case 21:
                width=NIKON_D300S_W;
                break;
            case 22:
                width=CANON_7D2_W;
                break;
            case 23:
                width=CANON_1200D_W;
                break;
            case 25:
                width=CANON_1200D_W;
                break;
            case 26:
                width=NIKON_D5200_W;
                break;
            case 27:
                width=CANON_5DS_W;
                break;
        }
        return width;
    }

    /**
     * Must stay in step with getWidth case by case, e.g. model 4 gives 3168 to pair with 4752, and
     * model 27 gives 5792 to pair with 8688; unlisted models keep 1.0f.
     */
    public float getHeight(){
        float height=1.0f;
        int model=mSettings.getModel();
        switch (model){
            case 1:
                height=CANON_1200D_H;
                break;
            case 2:
                height=CANON_1200D_H;
                break;
            case 3:
                height=NIKON_D5200_H;
                break;
            case 4:
                height=CANON_500D_H;
                break;
            case 5:
                height=CANON_5D_MARK3_H;
                break;
            case 6:
                height=CANON_1200D_H;
                break;
            case 7:
                height=NIKON_D5200_H;
                break;
            case 8:
                height=CANON_5D_MARK2_H;
                break;
            case 9:
                height=CANON_1200D_H;
                break;
            case 10:
                height=CANON_1200D_H;
                break;
            case 11:
                height=CANON_1200D_H;
                break;
            case 12:
                height=NIKON_D5200_H;
                break;
            case 13:
                height=CANON_1200D_H;
                break;
            case 14:
                height=NIKON_D750_H;
                break;
            case 15:
                height=NIKON_D810_H;
                break;
            case 16:
                height=NIKON_D810_H;
                break;
            case 17:
                height=CANON_1200D_H;
                break;
            case 18:
                height=NIKON_D700_H;
                break;
            case 19:
                height=NIKON_D3200_H;
                break;
            case 20:
                height=NIKON_D7000_H;
                break;
            case 21:
                height=NIKON_D300S_H;
                break;
            case 22:
                height=CANON_7D2_H;
                break;
            case 23:
                height=CANON_1200D_H;
                break;
            case 25:
                height=CANON_1200D_H;
                break;
            case 26:
                height=NIKON_D5200_H;
                break;
            case 27:
                height=CANON_5DS_H;
                break;
        }
        return height;
    }
}
