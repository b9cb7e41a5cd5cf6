/*
 * Lets Android rebuild OrderItemObj from a parcel and allocate typed arrays of them for parceled
 * lists.
 */
package hu.belsarel.waiter.list;

import android.os.Parcel;
import android.os.Parcelable;

final class OrderItemObjCreator implements Parcelable.Creator<OrderItemObj> {
	@Override
	public final OrderItemObj createFromParcel(Parcel parcel) {
		return new OrderItemObj(parcel);
	}

	@Override
	public final OrderItemObj[] newArray(int size) {
		return new OrderItemObj[size];
	}
}
