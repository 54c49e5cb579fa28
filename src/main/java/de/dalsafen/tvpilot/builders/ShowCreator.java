/*
 * Rebuilds Show instances from a parcel through Show's parcel constructor and allocates empty Show
 * arrays; Show exposes an instance of this class as its CREATOR.
 */
package de.dalsafen.tvpilot.builders;

import android.os.Parcel;
import android.os.Parcelable;

final class ShowCreator implements Parcelable.Creator<Show> {

    @Override
    public Show createFromParcel(Parcel parcel) {
        return createShow(parcel);
    }

    @Override
    public Show[] newArray(int size) {
        return createShowArray(size);
    }

    public Show createShow(Parcel parcel) {
        return new Show(parcel);
    }

    public Show[] createShowArray(int size) {
        return new Show[size];
    }
}
