/*
 * Holds one public, static and mutable string that any class can read or reassign.
 */
package com.kernal.smartvision.ocr;

public class Devcode {
    public static String devcode = "YOUR_DEVCODE";
}
