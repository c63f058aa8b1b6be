package app.widget;

import android.os.Parcel;
import android.os.Parcelable;

/** ScrollSavedState's CREATOR, reading the scroll position after the superclass state. */
public final class ScrollSavedStateCreator implements Parcelable.Creator<ScrollSavedState> {
    @Override
    public final ScrollSavedState createFromParcel(Parcel in) {
        ScrollSavedState state = new ScrollSavedState(in);
        // The scroll position is read after the superclass state, so the state must be written in
        // the same order.
        state.scrollPosition = in.readInt();
        return state;
    }

    @Override
    public final ScrollSavedState[] newArray(int size) {
        // The array comes back empty for the Parcel code to fill.
        return new ScrollSavedState[size];
    }
}
