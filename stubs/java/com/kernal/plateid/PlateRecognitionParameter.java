/*
 * STAND-IN for the Kernal PlateID SDK's recognition request (the SDK is not served): one NV21
 * frame, its size, the developer licence code and the per-image settings.
 */
package com.kernal.plateid;

public class PlateRecognitionParameter {
    public int width;
    public int height;
    public String devCode;
    public byte[] picByte;
    public PlateIDCfg plateIDCfg = new PlateIDCfg();
}
