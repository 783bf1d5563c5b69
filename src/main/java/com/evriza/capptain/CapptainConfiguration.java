/*
 * Parcelable holding the application id for the configure call. writeToParcel writes the id as one
 * string and CREATOR reads that one string back, so the two must stay in the same order if fields
 * are added.
 */
package com.evriza.capptain;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Application configuration the agent hands to the service: the application id.
 */
public class CapptainConfiguration implements Parcelable {
    public static final Parcelable.Creator<CapptainConfiguration> CREATOR =
            new Parcelable.Creator<CapptainConfiguration>() {
                @Override
                public CapptainConfiguration createFromParcel(Parcel in) {
                    return new CapptainConfiguration(in.readString());
                }

                @Override
                public CapptainConfiguration[] newArray(int size) {
                    return new CapptainConfiguration[size];
                }
            };

    private final String appId;

    public CapptainConfiguration(String appId) {
        this.appId = appId;
    }

    public String getAppId() {
        return appId;
    }

    @Override
    public int describeContents() {
        // No file descriptors are written, so no content flags are reported.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel out, int flags) {
        out.writeString(appId);
    }
}
