/*
 * Declares an Android Handler subclass that adds no behaviour of its own.
 */
package com.garrilin.zcbbbstore.util.dowload;

import android.os.Handler;

public class UpdateHandler extends Handler {
}
