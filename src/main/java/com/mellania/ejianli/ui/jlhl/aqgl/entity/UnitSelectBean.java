/*
 * Selectable item carrying a name, ID, type and a chose flag that starts at 0, passed between
 * Android components as a Parcelable.
 */
package com.mellania.ejianli.ui.jlhl.aqgl.entity;

import android.os.Parcel;
import android.os.Parcelable;

public class UnitSelectBean implements Parcelable {
	public String name;
	public int id;
	public int type;
	public int chose=0;

	/**
	 * Reads the fields in exactly the order writeToParcel writes them (name, id, type, chose);
	 * changing one side without the other shifts every later value.
	 */
	public UnitSelectBean(Parcel in) {
		name = in.readString();
		id = in.readInt();
		type=in.readInt();
		chose=in.readInt();
	}

	@Override
	public String toString() {
		// Only the name is returned, so a bean whose name was never set yields null here.
		return  name ;
	}

	public UnitSelectBean() {
	}

	public static final Creator<UnitSelectBean> CREATOR = new Creator<UnitSelectBean>() {
		@Override
		public UnitSelectBean createFromParcel(Parcel in) {
			return new UnitSelectBean(in);
		}

		@Override
		public UnitSelectBean[] newArray(int size) {
			return new UnitSelectBean[size];
		}
	};

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel parcel, int i) {
		parcel.writeString(name);
		parcel.writeInt(id);
		parcel.writeInt(type);
		parcel.writeInt(chose);
	}
}
