/*
 * STAND-IN for the Kernal SmartVision OCR engine's native interface (the SDK is not served: its
 * recognition core is a licensed native library). It keeps what the caller loads (data path,
 * templates, region, image) so the calls are checked in order, but it has no recogniser:
 * svRecognize() answers "no core" and there is never a result.
 */
package com.kernal.smartvision;

import java.util.ArrayList;
import java.util.List;

public class smartvisionAPI {
    /** Not initialised, or no image loaded. */
    public static final int ERR_NOT_READY = -1;
    /** The native recognition core is not part of this stand-in. */
    public static final int ERR_NO_CORE = -2;

    private String dataPath;
    private final List<String> templates = new ArrayList<>();
    private String currentTemplate;
    private int[] roi;
    private byte[] image;

    public int svInitOcrEngine(String dataPath, String licence) {
        this.dataPath = dataPath;
        return 0;
    }

    public void svUninitOcrEngine() {
        dataPath = null;
        image = null;
    }

    public void svSetROI(int[] roi, int width, int height) {
        this.roi = roi;
    }

    public void svLoadStreamNV21(byte[] nv21, int width, int height, int rotation) {
        image = nv21;
    }

    public void svLoadImageFile(String path, int rotation) {
        image = null;
    }

    public void svLoadImageFile(String path) {
        image = null;
    }

    public void svAddTemplateFile(String path) {
        templates.add(path);
    }

    public void svSetCurrentTemplate(String id) {
        currentTemplate = id;
    }

    public void svRemoveTemplate(String id) {
        if (id.equals(currentTemplate)) currentTemplate = null;
    }

    public void svSaveImage(String fileName) {
    }

    public void svRemoveAllTemplates() {
        templates.clear();
        currentTemplate = null;
    }

    public int svRecognize() {
        if (dataPath == null || image == null) return ERR_NOT_READY;
        return ERR_NO_CORE;
    }

    public String svGetResults(int[] charCount) {
        charCount[0] = 0;
        return "";
    }

    public void svGetResLinePos(int[] leftUp, int[] rightDown) {
    }

    public void svSaveImageResLine(String fileName) {
    }
}
