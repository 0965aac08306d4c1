/* The customer's signature image handed back with a signed trade result. */
package com.torderel.cashbox.minisdk.model;

import android.graphics.Bitmap;
import android.os.Parcel;
import android.os.Parcelable;

/**
 * Wraps a Bitmap so it can travel as a typed object. writeToParcel nests the bitmap with
 * writeParcelable, and CREATOR reads it back with Bitmap's class loader into a new wrapper.
 */
public class ParcelableBitmap implements Parcelable {

    private Bitmap bitmap;

    public ParcelableBitmap(Bitmap bitmap) {
        this.bitmap = bitmap;
    }

    public Bitmap getBitmap() {
        return bitmap;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // writeParcelable records the class name first, so a null bitmap comes back as null.
        dest.writeParcelable(bitmap, flags);
    }

    public static final Parcelable.Creator<ParcelableBitmap> CREATOR = new Parcelable.Creator<ParcelableBitmap>() {
        public ParcelableBitmap createFromParcel(Parcel source) {
            return new ParcelableBitmap((Bitmap) source.readParcelable(Bitmap.class.getClassLoader()));
        }

        public ParcelableBitmap[] newArray(int size) {
            return new ParcelableBitmap[size];
        }
    };
}
