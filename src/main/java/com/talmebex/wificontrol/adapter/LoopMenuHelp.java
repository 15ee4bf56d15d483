/*
 * Builds a picker window that lists the strings in the static options list and reports the chosen
 * string through a callback. builder reuses whatever options currently holds, so the list must be
 * stored first, for example via setPickerData. The callback reads options at selection time, so a
 * later setPickerData changes which string an index maps to.
 */
package com.talmebex.wificontrol.adapter;

import android.app.Activity;

import com.talmebex.wificontrol.ui.CharacterPickerView;
import com.talmebex.wificontrol.ui.CharacterPickerWindow;

import java.util.List;

public class LoopMenuHelp {
    private static CharacterPickerWindow mOptions = null;
    static List<String> options=null;
    /**
     * 创建选项的选择器
     *
     * @param listener
     * @return
     */
    public static CharacterPickerWindow builder(Activity activity, final OnOptionsSelectListener listener) {
        mOptions = new CharacterPickerWindow(activity);
        setPickerData(mOptions.getPickerView(), options);
        // Preselects the first entry in every column.
        mOptions.setSelectOptions(0, 0, 0);
        mOptions.setOnoptionsSelectListener(new CharacterPickerWindow.OnOptionsSelectListener() {
            @Override
            public void onOptionsSelect(int options1, int option2, int options3) {
                if (null != listener) {
                    // Only the first column index is used; the other two are ignored.
                    String name = options.get(options1);
                    listener.onOptionsSelect(name);
                }
            }
        });
        return mOptions;
    }

    /**
     * 填充数据，适配器
     *
     * @param pickerView
     * @param data
     */
    public static void setPickerData(CharacterPickerView pickerView, List<String> data) {
       // Kept in the static field so that builder and the selection callback resolve indexes
       // against this same list.
       options=data;
        pickerView.setPicker(options, null, null);
    }

    /**
     * 自定义接口监听回调
     */
    public interface OnOptionsSelectListener {
        void onOptionsSelect(String name);
    }
}
