/*
 * Saved view state that adds a scroll position to the base state; the static creator rebuilds it
 * from a parcel.
 */
package app.widget;

import android.os.Parcel;
import android.os.Parcelable;
import android.view.View;

public final class ScrollSavedState extends View.BaseSavedState {
   public static final Parcelable.Creator<ScrollSavedState> CREATOR = new ScrollSavedStateCreator();
   public int scrollPosition;

   public ScrollSavedState(Parcel source) {
      super(source);
   }

   public ScrollSavedState(Parcelable superState) {
      super(superState);
   }

   @Override
   public final String toString() {
      return "HorizontalScrollView.SavedState{" + Integer.toHexString(System.identityHashCode(this)) + " scrollPosition=" + this.scrollPosition + "}";
   }

   @Override
   public final void writeToParcel(Parcel out, int flags) {
      super.writeToParcel(out, flags);
      // Written after the base state, so a reader must read the base state before this int.
      out.writeInt(this.scrollPosition);
   }
}
