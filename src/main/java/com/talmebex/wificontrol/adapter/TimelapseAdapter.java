/*
 * Supplies fixed digit strings for time pickers from one shared instance. Each getter rebuilds and
 * returns its own cached list, so callers keep getting the same list object, whose contents are
 * refilled rather than appended to.
 */
package com.talmebex.wificontrol.adapter;

import java.util.ArrayList;
import java.util.List;

public class TimelapseAdapter {
   private List<String> numList=null;
   private List<String> hourList=null;
   private List<String> minuteList=null;
   private List<String> secondList=null;
   private static TimelapseAdapter instance=null;
    public static  TimelapseAdapter getInstance(){
        if(instance==null){
            instance=new TimelapseAdapter();
        }
        return instance;
    }

    public List<String> getNumList(){
        if(numList==null){
            numList=new ArrayList<String>();
        }
        numList.clear();
      // Ten unpadded single digits, "0" through "9".
      for(int i=0;i<10;i++){
          numList.add(String.valueOf(i));
      }

        return numList;
    }

    public List<String> getHourList(){
        if(hourList==null){
            hourList=new ArrayList<String>();
        }
        hourList.clear();
        for(int i=0;i<100;i++){
            // "%02d" pads to two digits: 0 gives "00", 7 gives "07", 99 gives "99", for 100
            // entries.
            hourList.add(String.format("%02d", i));
        }
        return hourList;
    }
    public List<String> getMinuteList(){
        if(minuteList==null){
            minuteList=new ArrayList<String>();
        }
        minuteList.clear();
        // Sixty padded entries, "00" through "59".
        for(int i=0;i<60;i++){
            minuteList.add(String.format("%02d", i));
        }
        return minuteList;
    }

    public List<String> getSecondList(){
        if(secondList==null){
            secondList=new ArrayList<String>();
        }
        secondList.clear();
        // Same sixty padded entries as the minute list, held in a separate list object.
        for(int i=0;i<60;i++){
            secondList.add(String.format("%02d", i));
        }
        return secondList;
    }
}
