/*
 * Carries one album picture between screens as a Parcelable. writeToParcel and CREATOR handle
 * path, time and name in the same order, and the two must stay in step. Without an equals
 * override, lists compare Image objects by identity.
 */
package com.lanteria.yz.imageselector.entry;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * One picture of the device's album: its file path, the time it was added (seconds) and its name.
 */
public class Image implements Parcelable {

    private String path;
    private long time;
    private String name;

    public Image(String path, long time, String name) {
        this.path = path;
        this.time = time;
        this.name = name;
    }

    public String getPath() {
        return path;
    }

    public long getTime() {
        return time;
    }

    public String getName() {
        return name;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(path);
        dest.writeLong(time);
        dest.writeString(name);
    }

    public static final Creator<Image> CREATOR = new Creator<Image>() {
        @Override
        public Image createFromParcel(Parcel source) {
            // Java evaluates the arguments left to right, so the reads follow the write order:
            // string, long, string.
            return new Image(source.readString(), source.readLong(), source.readString());
        }

        @Override
        public Image[] newArray(int size) {
            return new Image[size];
        }
    };
}
