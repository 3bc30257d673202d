/*
 * Wraps a list so it can travel as an Android Parcel and also be Java-serialized. The Parcel
 * constructor reads back the list that writeToParcel wrote, and CREATOR sends both single and
 * array creation through ParcelCreator.
 */
package com.renrolin.boost.clean.junk.bean;

import android.os.Parcel;
import android.os.Parcelable;

import com.renrolin.boost.clean.junk.model.JunkItem;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class JunkItemNode implements Parcelable, Serializable {

	private List items = new ArrayList();

	public JunkItemNode() {

	}

	public JunkItemNode(Parcel in) {

		// Reads with JunkItem's class loader, so list elements must be loadable by it; the result
		// replaces the empty list set at declaration.
		items = in.readArrayList(JunkItem.class.getClassLoader());

	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeList(items);
	}

	@Override
	public int describeContents() {
		return 0;
	}

	static final class ParcelCreator implements android.os.Parcelable.Creator {
		public final JunkItemNode createNode(Parcel parcel) {
			return new JunkItemNode(parcel);
		}

		public final JunkItemNode[] createArray(int size) {
			return new JunkItemNode[size];
		}

		@Override
		public Object createFromParcel(Parcel parcel) {
			return createNode(parcel);
		}

		@Override
		public Object[] newArray(int size) {
			return createArray(size);
		}
	}

	public static final Creator CREATOR = new ParcelCreator();

}
