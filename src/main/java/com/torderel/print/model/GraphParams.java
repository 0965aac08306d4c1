/*
 * Parcelable settings for printing an image: width and height in pixels, plus left, center or
 * right gravity. writeToParcel writes width, height and gravity in that order. Both the Parcel
 * constructor and readFromParcel read them back in the same order, so a new field must go in the
 * same position in all three. CREATOR rebuilds instances through the Parcel constructor.
 */
package com.torderel.print.model;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * description: 打印图片时设置的参数
 */

public class GraphParams implements Parcelable {

    /**
     * 默认的打印图片宽度（pixel）
     */
    public static final int DEFAULT_WIDTH = 0;

    /**
     * 默认的打印图片高度
     */
    public static final int DEFAULT_HEIGHT = 0;

    /**
     * Gravity codes: 0 left, 1 center, 2 right.
     */
    public static final int GRAPH_GRAVITY_LEFT = 0;

    public static final int GRAPH_GRAVITY_CENTER = 1;

    public static final int GRAPH_GRAVITY_RIGHT = 2;

    /**
     * 取值：GRAPH_GRAVITY_LEFT、GRAPH_GRAVITY_CENTER、GRAPH_GRAVITY_RIGHT
     */
    public @interface GraphParamsGravity {
    }

    /**
     * 打印图片的宽度（单位：pixel）
     */
    private int width;

    /**
     * 打印图片的高度 (单位：pixel）
     */
    private int height = DEFAULT_HEIGHT;

    /**
     * 图片排版
     */
    private int gravity = GRAPH_GRAVITY_LEFT;

    /**
     * Width and height both end up at their 0 defaults, with gravity left.
     */
    public GraphParams() {
        width = DEFAULT_WIDTH;
    }

    /**
     * Height keeps DEFAULT_HEIGHT, which is 0.
     */
    public GraphParams(int width, @GraphParamsGravity int gravity) {
        this.width = width;
        this.gravity = gravity;
    }

    /**
     * Any int is stored; nothing checks that gravity is one of the three codes.
     */
    public GraphParams(int width, int height, @GraphParamsGravity int gravity) {
        this.width = width;
        this.height = height;
        this.gravity = gravity;
    }

    public int getWidth() {
        return width;
    }

    public void setWidth(int width) {
        this.width = width;
    }

    public int getHeight() {
        return height;
    }

    public void setHeight(int height) {
        this.height = height;
    }

    public int getGravity() {
        return gravity;
    }

    /**
     * GraphParamsGravity declares no members and no value range, so any int passes.
     */
    public void setGravity(@GraphParamsGravity int gravity) {
        this.gravity = gravity;
    }

    @Override
    public int describeContents() {
        // 0, because no file descriptors are written.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(this.width);
        dest.writeInt(this.height);
        dest.writeInt(this.gravity);
    }

    /**
     * Overwrites this instance in place, reading in the same width, height, gravity order that
     * writeToParcel uses.
     */
    public void readFromParcel(Parcel source) {
        this.width = source.readInt();
        this.height = source.readInt();
        this.gravity = source.readInt();
    }

    public GraphParams(Parcel in) {
        this.width = in.readInt();
        this.height = in.readInt();
        this.gravity = in.readInt();
    }

    /**
     * Required by Parcelable; Android uses it to rebuild GraphParams from a Parcel.
     */
    public static final Creator<GraphParams> CREATOR = new Creator<GraphParams>() {
        @Override
        public GraphParams createFromParcel(Parcel source) {
            return new GraphParams(source);
        }

        @Override
        public GraphParams[] newArray(int size) {
            // Returns an array of the given size with every slot null.
            return new GraphParams[size];
        }
    };
}
