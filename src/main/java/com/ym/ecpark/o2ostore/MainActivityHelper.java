/*
 * Static hook taking the main activity; prepare has an empty body and does nothing.
 */
package com.ym.ecpark.o2ostore;

import com.ym.ecpark.o2ostore.ui.activity.MainActivity;

public class MainActivityHelper {

    public static void prepare(MainActivity activity) {
    }
}
