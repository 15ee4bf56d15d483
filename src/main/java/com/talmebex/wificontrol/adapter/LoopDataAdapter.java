/*
 * Converts camera setting codes for aperture, shutter, EV and ISO into display strings and back,
 * using CamEntity lookup tables picked by the maker setting. Callers first store raw int codes
 * with a set*List method. They then call the matching string getter, which rebuilds the single
 * shared mList, and only after that use get*Index or get*Value. Because all four string getters
 * clear and refill the same mList, a list handed out earlier changes under its holder, and
 * get*Value always reads whatever getter ran last. getInstance hands out one lazily created
 * instance.
 */
package com.talmebex.wificontrol.adapter;

import com.talmebex.wificontrol.bean.CamEntity;
import com.talmebex.wificontrol.storage.SettingsPreference;

import java.util.ArrayList;
import java.util.List;

public class LoopDataAdapter {
    private final String TAG="EvDataAdapter";
    private List<Integer> apertureList;
    private List<Integer> shutterList;
    private List<Integer> evList;
    private List<Integer> isoList;
    /**
     * Shared output of getAllEvs, getIsos, getShutters and getApertures; it stays null until one
     * of them runs, which the get*Index methods test before searching.
     */
    private List<String> mList=null;
   private int apertureSize=0;
   private int shutterSize=0;
    private int evSize=0;
    private int isoSize=0;
    private static LoopDataAdapter adapter=null;
    private SettingsPreference mSettings;

    public LoopDataAdapter() {
        mSettings = SettingsPreference.getSettingsInstance();
    }

    /**
     * Created on the first call and returned afterwards, so codes stored through one caller are
     * seen by every other caller.
     */
    public static LoopDataAdapter getInstance(){
        if(adapter==null){
            adapter=new LoopDataAdapter();
        }
        return adapter;
    }
    /***
     * 光圈适配
     * @param data
     */
    public void setApertureList(int[] data){
        // The list is created once and cleared on later calls, so each call replaces the stored
        // codes rather than appending; a null array throws at data.length after the list has
        // already been cleared.
        if(apertureList==null){
            apertureList=new ArrayList<Integer>();
        }
        apertureList.clear();
        // The size field mirrors the array length, e.g. three codes give 3, and is what
        // getApertureSize reports.
        this.apertureSize=data.length;
        for(int i=0;i<apertureSize;i++){
            apertureList.add(data[i]);
        }
    }
    /***
     * 返回光圈的数量
     * @return
     */
    public int getApertureSize(){
        return apertureSize;
    }
    /***
     * 快门适配
     * @param data
     */
    public void setShutterList(int[] data){
        if(shutterList==null){
            shutterList=new ArrayList<Integer>();
        }
        shutterList.clear();
        this.shutterSize=data.length;
        for(int i=0;i<shutterSize;i++){
            shutterList.add(data[i]);
        }
    }
    public int getShutterSize(){
        return shutterSize;
    }
    /**
     * Same replace-not-append pattern as setApertureList, applied to EV codes.
     */
    public void setEvList(int[] datas){
        if(evList==null){
            evList=new ArrayList<Integer>();
        }
        evList.clear();
        evSize=datas.length;
        for(int i=0;i<evSize;i++){
            evList.add(datas[i]);
        }

    }
    public int getEvSize(){
        return evSize;
    }

    /**
     * Same replace-not-append pattern, applied to ISO codes.
     */
    public void setIsoList(int[] datas){
        if(isoList==null){
            isoList=new ArrayList<Integer>();
        }
        isoList.clear();
        isoSize=datas.length;
        for(int i=0;i<isoSize;i++){
            isoList.add(datas[i]);
        }

    }

    public int getIsoSize(){
        return isoSize;
    }
    /**
     * Produces one string per stored EV code, in stored order, so position i of the result matches
     * position i of evList and can be fed to getEvIndex/getEvValue. An unset or empty evList
     * yields an empty list.
     */
    public List<String> getAllEvs(){
        if(mList==null){
            mList=new ArrayList<String>();
        }
        mList.clear();
        if(evList!=null&&evList.size()>0){
            int len=evList.size();
            // getMaker() equal to 1 selects the plain EV table, any other value the alternate
            // table; the maker is read on every call, and getEvValue reads it again, so both must
            // see the same setting.
            if(mSettings.getMaker()==1){
                for(int i=0;i<len;i++){
                    mList.add(CamEntity.EV.valueOf(evList.get(i)).getString());
                }
            }else{
                for(int i=0;i<len;i++){
                    mList.add(CamEntity.NIKON_EV.valueOf(evList.get(i)).getString());
                }
            }

        }
        return mList;
    }
    /**
     * Same flow as getAllEvs for ISO codes; it returns the same mList object, replacing any EV,
     * shutter or aperture strings it held.
     */
    public List<String> getIsos(){
        if(mList==null){
            mList=new ArrayList<String>();
        }
        mList.clear();
        if(isoList!=null&&isoList.size()>0){
            int len=isoList.size();
            if(mSettings.getMaker()==1){
                for(int i=0;i<len;i++){
                    mList.add(CamEntity.ISO.valueOf(isoList.get(i)).getString());
                }
            }else{
                for(int i=0;i<len;i++){
                    mList.add(CamEntity.NIKON_ISO.valueOf(isoList.get(i)).getString());
                }
            }

        }
        return mList;
    }
    /**
     * Same flow for shutter codes, again overwriting the shared mList.
     */
    public List<String> getShutters(){
        if(mList==null){
            mList=new ArrayList<String>();
        }
        mList.clear();
        if(shutterList!=null&&shutterList.size()>0){
            int len=shutterList.size();
            if(mSettings.getMaker()==1){
                for(int i=0;i<len;i++){
                    mList.add(CamEntity.SHUTTER.valueOf(shutterList.get(i)).getString());
                }
            }else{
                for(int i=0;i<len;i++){
                    mList.add(CamEntity.NIKON_SHUTTER.valueOf(shutterList.get(i)).getString());
                }
            }

        }
        return mList;
    }
    /**
     * Same flow for aperture codes, again overwriting the shared mList.
     */
    public List<String> getApertures(){
        if(mList==null){
            mList=new ArrayList<String>();
        }
        mList.clear();
        if(apertureList!=null&&apertureList.size()>0){
            int len=apertureList.size();
            if(mSettings.getMaker()==1){
                for(int i=0;i<len;i++){
                    mList.add(CamEntity.APERTURE.valueOf(apertureList.get(i)).getString());
                }
            }else{
                for(int i=0;i<len;i++){
                    mList.add(CamEntity.NIKON_APERTURE.valueOf(apertureList.get(i)).getString());
                }
            }

        }
        return mList;
    }

    /**
     * Linear search for the first position holding value; because the string getters keep stored
     * order, that position also indexes the matching display list. It returns 0 when no string
     * getter has run yet, when the list is empty, or when value is absent, so a missing code looks
     * like the first entry. Example: codes {10, 20, 30} and value 20 give 1.
     */
    public int getApertureIndex(int value){
        if(mList==null)return 0;
        if(apertureList!=null&&apertureList.size()>0){
            int len=apertureList.size();
            for(int i=0;i<len;i++){
                // The Integer is unboxed for comparison with the int, so values are compared, not
                // object identity.
                if(apertureList.get(i)==value){
                    return i;
                }
            }
        }
        return 0;
    }

    public int getEvIndex(int value){
        if(mList==null)return 0;
        if(evList!=null&&evList.size()>0){
            int len=evList.size();
            for(int i=0;i<len;i++){
                if(evList.get(i)==value){
                    return i;
                }
            }
        }
        return 0;
    }

    public int getShutterIndex(int value){
        if(mList==null)return 0;
        if(shutterList!=null&&shutterList.size()>0){
            int len=shutterList.size();
            for(int i=0;i<len;i++){
                if(shutterList.get(i)==value){
                    return i;
                }
            }
        }
        return 0;
    }

    public int getIsoIndex(int value){
        if(mList==null)return 0;
        if(isoList!=null&&isoList.size()>0){
            int len=isoList.size();
            for(int i=0;i<len;i++){
                if(isoList.get(i)==value){
                    return i;
                }
            }
        }
        return 0;
    }

    /**
     * Turns a position in mList back into a code by looking its string up in the table for the
     * current maker. getApertures must have run last, since mList may hold strings of another
     * setting; an index outside mList throws IndexOutOfBoundsException.
     */
    public int getApertureValue(int index){
        if(mSettings.getMaker()==1){
            return CamEntity.APERTURE.valueOfString(mList.get(index)).getValue();
        }else{
            return CamEntity.NIKON_APERTURE.valueOfString(mList.get(index)).getValue();
        }
    }

    /**
     * Same reverse lookup for EV; it needs getAllEvs to be the last string getter called.
     */
    public int getEvValue(int index){
        if(mSettings.getMaker()==1){
            return CamEntity.EV.valueOfString(mList.get(index)).getValue();
        }else{
            return CamEntity.NIKON_EV.valueOfString(mList.get(index)).getValue();
        }
    }

    /**
     * Same reverse lookup for shutter; it needs getShutters to be the last string getter called.
     */
    public int getShutterValue(int index){
        if(mSettings.getMaker()==1){
            return CamEntity.SHUTTER.valueOfString(mList.get(index)).getValue();
        }else{
            return CamEntity.NIKON_SHUTTER.valueOfString(mList.get(index)).getValue();
        }
    }

    /**
     * Same reverse lookup for ISO; it needs getIsos to be the last string getter called.
     */
    public int getIsoValue(int index){
        if(mSettings.getMaker()==1){
            return CamEntity.ISO.valueOfString(mList.get(index)).getValue();
        }else{
            return CamEntity.NIKON_ISO.valueOfString(mList.get(index)).getValue();
        }
    }
}
