package com.ym.ecpark.o2ostore.util;

import android.graphics.ImageFormat;
import android.graphics.Rect;
import android.graphics.YuvImage;

import java.io.ByteArrayOutputStream;

/**
 * Turns a camera NV21 frame into a JPEG, rotated clockwise by a multiple of 90 degrees.
 */
public class YuvRotator {

    /** Returns the JPEG bytes, or null when the frame cannot be encoded. */
    public static byte[] rotateYuvToJpeg(byte[] nv21, int rotationDeg, int quality, int width, int height) {
        int turns = ((rotationDeg % 360 + 360) % 360) / 90;
        for (int i = 0; i < turns; i++) {
            nv21 = rotate90(nv21, width, height);
            int w = width;
            width = height;
            height = w;
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        YuvImage image = new YuvImage(nv21, ImageFormat.NV21, width, height, null);
        if (!image.compressToJpeg(new Rect(0, 0, width, height), quality, out)) return null;
        return out.toByteArray();
    }

    /** One clockwise quarter turn of a width x height NV21 frame (the result is height x width). */
    private static byte[] rotate90(byte[] src, int width, int height) {
        byte[] dst = new byte[width * height * 3 / 2];
        int i = 0;
        for (int x = 0; x < width; x++) {
            for (int y = height - 1; y >= 0; y--) {
                dst[i++] = src[y * width + x];
            }
        }
        int uv = width * height;
        for (int x = 0; x < width; x += 2) {
            for (int y = height / 2 - 1; y >= 0; y--) {
                dst[i++] = src[uv + y * width + x];
                dst[i++] = src[uv + y * width + x + 1];
            }
        }
        return dst;
    }
}
