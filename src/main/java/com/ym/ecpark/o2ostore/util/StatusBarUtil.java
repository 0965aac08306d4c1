/*
 * Adjusts an activity's status bar on API 19 and above. applyStatusBar first tries a
 * vendor-specific window flag through setDarkStatusIcon. If that works it switches StatusBarTint
 * to dark mode; otherwise it paints the status and navigation bars in the given color through the
 * SystemBarTint builder.
 */
package com.ym.ecpark.o2ostore.util;

import android.app.Activity;
import android.os.Build;
import android.view.Window;
import android.view.WindowManager;

import java.lang.reflect.Field;

public class StatusBarUtil {

    /**
     * 通过魅族特有的窗口标志设置状态栏图标为深色或浅色
     */
    public static boolean setDarkStatusIcon(Window window, boolean bDark) {
        try {
            // A null window returns false without touching anything.
            if (null != window) {
                WindowManager.LayoutParams lp = window.getAttributes();
                // Both fields exist only on some vendor builds; elsewhere getDeclaredField throws,
                // and the catch turns that into false.
                Field darkFlag = WindowManager.LayoutParams.class
                        .getDeclaredField("MEIZU_FLAG_DARK_STATUS_BAR_ICON");
                Field meizuFlags = WindowManager.LayoutParams.class
                        .getDeclaredField("meizuFlags");
                darkFlag.setAccessible(true);
                meizuFlags.setAccessible(true);
                // The flag is a static field, hence the null receiver, while meizuFlags is read
                // from this window's params.
                int bit = darkFlag.getInt(null);
                int value = meizuFlags.getInt(lp);
                // Sets or clears only that bit and keeps the other bits: value 0b0100 with bit
                // 0b0001 becomes 0b0101 when dark and returns to 0b0100 when not.
                if (bDark) {
                    value |= bit;
                } else {
                    value &= ~bit;
                }
                meizuFlags.setInt(lp, value);
                // The changed params take effect only once they are handed back to the window.
                window.setAttributes(lp);
                return true;
            }
        } catch (Exception e) {
            // 非魅族系统，忽略
        }

        return false;
    }

    public static void applyStatusBar(Activity activity, int color) {
        // Below API 19 nothing is changed.
        if (Build.VERSION.SDK_INT >= 19) {
            // Always asks for dark icons; the boolean result chooses which path runs.
            boolean dark = setDarkStatusIcon(activity.getWindow(), true);
            if (dark)
                StatusBarTint.setStatusBarDarkMode(activity, true);
            else {
                SystemBarTint.Builder builder = SystemBarTint.newBuilder();
                builder.setStatusBarColor(color);
                builder.setNavigationBarEnabled(true);
                builder.setNavigationBarColor(color);
                builder.build(activity).apply();
            }
        }
    }
}
