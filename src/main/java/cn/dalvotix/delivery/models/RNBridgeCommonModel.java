/*
 * Carries three string fields, enableback, needlogin and title, across Parcel boundaries. The
 * constructor reads them in the order writeToParcel writes them, and CREATOR rebuilds instances
 * through that constructor.
 */
package cn.dalvotix.delivery.models;

import android.os.Parcel;
import android.os.Parcelable;

import cn.dalvotix.libbase.base.KeepAttr;

public class RNBridgeCommonModel implements Parcelable,KeepAttr {
    public String enableback;
    public String needlogin;
    public String title;

    /**
     * The read order must match writeToParcel exactly. Reordering either side would swap field
     * values when the object is unparcelled.
     */
    protected RNBridgeCommonModel(Parcel in) {
        enableback = in.readString();
        needlogin = in.readString();
        title = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(enableback);
        dest.writeString(needlogin);
        dest.writeString(title);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<RNBridgeCommonModel> CREATOR = new Creator<RNBridgeCommonModel>() {
        @Override
        public RNBridgeCommonModel createFromParcel(Parcel in) {
            return new RNBridgeCommonModel(in);
        }

        @Override
        public RNBridgeCommonModel[] newArray(int size) {
            return new RNBridgeCommonModel[size];
        }
    };
}
