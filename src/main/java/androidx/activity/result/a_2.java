package androidx.activity.result;

import android.os.Parcel;
import android.os.Parcelable;

import app.widget.ScrollSavedState;

/** Kind 24: ScrollSavedState's CREATOR, reading the scroll position after the superclass state. */
public final class a_2 implements Parcelable.Creator {
    public final int kind;

    public a_2(int kind) {
        this.kind = kind;
    }

    @Override
    public final Object createFromParcel(Parcel in) {
        ScrollSavedState state = new ScrollSavedState(in);
        state.scrollPosition = in.readInt();
        return state;
    }

    @Override
    public final Object[] newArray(int size) {
        return new ScrollSavedState[size];
    }
}
