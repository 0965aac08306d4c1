/*
 * Checks whether the device model string equals one fixed model name.
 */
package com.dalbelia.plateid.utills;

import android.os.Build;

public class EquipmentUtill {

    public String device_mode = Build.MODEL;

    public boolean isPLKTL01H;

    public EquipmentUtill(){
        isPLKTL01H = false;
    }

    /**
     * The flag only goes from false to true and never resets.
     */
    public boolean CheckPLKTL01H(){
        if("PLK-TL01H".equals(device_mode)){
            isPLKTL01H = true;
        }
        return isPLKTL01H;
    }



}
