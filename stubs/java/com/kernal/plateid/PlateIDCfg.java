/*
 * STAND-IN for the Kernal PlateID SDK's per-image settings (the SDK is not served): the crop box
 * in pixels, the scale of the image to the crop and the rotation of the frame.
 */
package com.kernal.plateid;

public class PlateIDCfg {
    public int scale;
    public int left;
    public int right;
    public int top;
    public int bottom;
    public int bRotate;
}
