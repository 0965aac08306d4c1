/*
 * STAND-IN for the Kernal VIN parse engine's native interface (the SDK is not served: it is a
 * licensed native library with the vehicle database). Without the database no VIN is parsed:
 * GetRVinParseResults answers an empty result and a non-zero count code.
 */
package com.kernal.vinparseengine;

public class wtVinParseEngine {
    /** Count code: no vehicle database in this stand-in. */
    public static final int ERR_NO_DATABASE = -1;

    public int InitOcrEngine() {
        return 0;
    }

    public String GetVersionNumber() {
        return "stand-in";
    }

    public String GetRVinParseResults(String vinCode, int[] number) {
        number[0] = ERR_NO_DATABASE;
        return "";
    }

    public void UninitOcrEngine() {
    }
}
