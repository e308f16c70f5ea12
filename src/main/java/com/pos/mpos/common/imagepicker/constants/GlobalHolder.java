package com.pos.mpos.common.imagepicker.constants;

import com.pos.mpos.common.imagepicker.managers.PickerManager;

// Hands the picker that PickerBuilder set up to the TempActivity that runs it
public class GlobalHolder {

    private static final GlobalHolder sInstance = new GlobalHolder();
    private PickerManager pickerManager;

    public static GlobalHolder getInstance() {
        return sInstance;
    }

    public PickerManager getPickerManager() {
        return pickerManager;
    }

    public void setPickerManager(PickerManager pickerManager) {
        this.pickerManager = pickerManager;
    }
}
