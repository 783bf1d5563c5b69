/*
 * Parcelable pairing a token value with a PushTokenType. writeToParcel writes the value string and
 * then the type's ordinal; CREATOR reads them in that order and turns the ordinal back into a type
 * through typeFromOrdinal.
 */
package com.evriza.capptain;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * A native push registration: the token value and the kind of push service it is for.
 */
public class CapptainNativePushToken implements Parcelable {
    public static final Parcelable.Creator<CapptainNativePushToken> CREATOR =
            new Parcelable.Creator<CapptainNativePushToken>() {
                @Override
                public CapptainNativePushToken createFromParcel(Parcel in) {
                    String value = in.readString();
                    return new CapptainNativePushToken(value, typeFromOrdinal(in.readInt()));
                }

                @Override
                public CapptainNativePushToken[] newArray(int size) {
                    return new CapptainNativePushToken[size];
                }
            };

    private final String value;
    private final PushTokenType type;

    public CapptainNativePushToken(String value, PushTokenType type) {
        this.value = value;
        this.type = type;
    }

    /**
     * The type with this ordinal, or null for -1 (none stored) and any unknown ordinal.
     */
    public static PushTokenType typeFromOrdinal(int ordinal) {
        PushTokenType[] types = PushTokenType.values();
        // The bounds check turns a negative or too-large ordinal into null instead of an index
        // error, so a token written with a null type (-1) reads back with a null type.
        return ordinal >= 0 && ordinal < types.length ? types[ordinal] : null;
    }

    public String getValue() {
        return value;
    }

    public PushTokenType getType() {
        return type;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel out, int flags) {
        out.writeString(value);
        // -1 marks a missing type, since ordinals start at 0.
        out.writeInt(type == null ? -1 : type.ordinal());
    }
}
