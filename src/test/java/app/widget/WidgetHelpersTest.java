package app.widget;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ClipData;
import android.content.Context;
import android.os.Looper;
import android.os.Parcel;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.StyleSpan;
import android.util.AttributeSet;
import android.view.AbsSavedState;
import android.view.MotionEvent;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ListView;

import androidx.appcompat.view.ContextThemeWrapper;
import androidx.core.view.ContentInfoCompat;

import app.theme.ThemeOverlay;
import io.github.yigenhuobah.lanririo.R;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.NoSuchElementException;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowChoreographer;

import range.IntRange;

/** The helpers: AutoScroller, ReceiveContentHelper, ScrollSavedState, ThemeOverlay, range. */
@RunWith(RobolectricTestRunner.class)
public class WidgetHelpersTest {

    /**
     * One hundred items make the list taller than the screen, so it can scroll.
     */
    static ListView longList() {
        Activity a = Robolectric.buildActivity(Activity.class).setup().get();
        List<String> items = new ArrayList<>();
        for (int i = 0; i < 100; i++) items.add("item " + i);
        ListView list = new ListView(a);
        list.setAdapter(new ArrayAdapter<>(a, android.R.layout.simple_list_item_1, items));
        a.setContentView(list);
        shadowOf(Looper.getMainLooper()).idle();
        ShadowChoreographer.setPaused(true); // from now on frames come with the clock, not all at once
        return list;
    }

    static boolean touch(AutoScroller s, ListView list, int action, float y) {
        // The touch sits at the horizontal centre, so only the vertical edge applies.
        MotionEvent e = MotionEvent.obtain(0, 0, action, list.getWidth() / 2f, y, 0);
        boolean eaten = s.onTouch(list, e);
        e.recycle();
        return eaten;
    }

    static void idle(int ms) { // frame by frame
        for (int t = 0; t < ms; t += 10) shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
    }

    @Test
    public void touchNearBottomScrollsListDownUntilReleased() {
        ListView list = longList();
        AutoScroller s = new AutoScroller(list);
        list.setOnTouchListener(s);
        s.enabled = true;
        int h = list.getHeight();
        assertTrue(h > 0 && list.getChildCount() > 0);
        // Two pixels above the bottom lies inside the edge zone. The event is not consumed, so the
        // list still gets it.
        assertFalse(touch(s, list, MotionEvent.ACTION_DOWN, h - 2));
        // A positive velocity scrolls toward later items.
        assertTrue(s.scrollState.velocityY > 0);
        idle(1000);
        assertTrue(s.animating);
        assertTrue(list.getFirstVisiblePosition() > 0);
        assertFalse(touch(s, list, MotionEvent.ACTION_MOVE, h - 2));
        // Release starts the ramp-down instead of stopping at once.
        assertFalse(touch(s, list, MotionEvent.ACTION_UP, h - 2));
        idle(1000);
        // the ramp-down has run out: the step stopped and the list stays put
        assertFalse(s.animating);
        int pos = list.getFirstVisiblePosition(), top = list.getChildAt(0).getTop();
        idle(500);
        assertEquals(pos, list.getFirstVisiblePosition());
        assertEquals(top, list.getChildAt(0).getTop());
    }

    @Test
    public void touchNearTopOfListAtItsStartDoesNotScroll() {
        ListView list = longList();
        AutoScroller s = new AutoScroller(list);
        s.enabled = true;
        // Upward velocity at the first item: the list cannot move, so the animation ends by
        // itself.
        assertFalse(touch(s, list, MotionEvent.ACTION_DOWN, 2));
        assertTrue(s.scrollState.velocityY < 0);
        idle(1000);
        assertFalse(s.animating);
        assertEquals(0, list.getFirstVisiblePosition());
        assertEquals(0, list.getChildAt(0).getTop());
    }

    @Test
    public void computeVelocityEdgeStrengthAndClamps() {
        // Only the vertical limits (index 1) are set.
        AutoScroller s = new AutoScroller(new ListView(RuntimeEnvironment.getApplication()));
        s.minimumVelocity[1] = 0.1F;
        s.maximumVelocity[1] = 2F;
        float d = 1e-4F;
        // edge zone 200 of 1000; 50 inside it: strength 0.75, eased to 0.5625, times 0.001 * 1000
        assertEquals(0F, s.computeVelocity(500, 1000, 1000, 1), d);
        assertEquals(0.5625F, s.computeVelocity(950, 1000, 1000, 1), d);
        assertEquals(-0.5625F, s.computeVelocity(50, 1000, 1000, 1), d);
        // With a target of 100, the velocity is 0.5625 * 0.001 * 100 = 0.05625, which is below the
        // minimum and so raised to 0.1.
        assertEquals(0.1F, s.computeVelocity(990, 1000, 100, 1), d);
        // With a target of 10000, the velocity is 5.625, which is capped at 2.
        assertEquals(2F, s.computeVelocity(950, 1000, 10000, 1), d);
        assertEquals(-2F, s.computeVelocity(50, 1000, 10000, 1), d);
        // past the edge: nothing until scrolling, then full strength
        assertEquals(0F, s.computeVelocity(1010, 1000, 1000, 1), d);
        s.animating = true;
        // Full strength gives 1 * 0.001 * 1000 = 1.
        assertEquals(1F, s.computeVelocity(1010, 1000, 1000, 1), d);
    }

    @Test
    public void pasteReplacesSelectionJoinsItemsAndKeepsInputMethodPayload() {
        Context ctx = RuntimeEnvironment.getApplication();
        SpannableString a = new SpannableString("A");
        a.setSpan(new StyleSpan(1), 0, 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        ClipData clip = new ClipData("c", new String[]{"text/plain"}, new ClipData.Item(a));
        clip.addItem(new ClipData.Item("B"));
        // Flags 0 and FLAG_CONVERT_TO_PLAIN_TEXT (1): only plain-text conversion drops the bold
        // span on A.
        for (int flags = 0; flags <= ContentInfoCompat.FLAG_CONVERT_TO_PLAIN_TEXT; flags++) {
            EditText et = new EditText(ctx);
            et.setText("hello world");
            // The reversed selection 5..0 still replaces "hello". The caret ends after the 3
            // inserted characters, "A\nB".
            et.setSelection(5, 0);
            assertNull(ReceiveContentHelper.receiveContent(et, new ContentInfoCompat.Builder(
                    clip, ContentInfoCompat.SOURCE_CLIPBOARD).setFlags(flags).build()));
            assertEquals("A\nB world", et.getText().toString());
            assertEquals(3, et.getSelectionEnd());
            assertEquals(flags == 0 ? 1 : 0, et.getText().getSpans(0, 9, StyleSpan.class).length);
        }
        EditText et = new EditText(ctx);
        et.setText("x");
        ContentInfoCompat ime = new ContentInfoCompat.Builder(clip, ContentInfoCompat.SOURCE_INPUT_METHOD).build();
        // Content from an input method comes back unhandled, and the text is left alone.
        assertSame(ime, ReceiveContentHelper.receiveContent(et, ime));
        assertEquals("x", et.getText().toString());
    }

    @Test
    public void savedStateParcelRoundTripKeepsScrollPosition() {
        ScrollSavedState st = new ScrollSavedState(AbsSavedState.EMPTY_STATE);
        st.scrollPosition = 321;
        Parcel p = Parcel.obtain();
        st.writeToParcel(p, 0);
        // A trailing int checks that createFromParcel reads exactly the fields written, leaving 7
        // next.
        p.writeInt(7);
        p.setDataPosition(0);
        assertEquals(321, ScrollSavedState.CREATOR.createFromParcel(p).scrollPosition);
        assertEquals(7, p.readInt());
        p.recycle();
    }

    @Test
    public void themeOverlayWrapsOnlyWhenNeeded() {
        Context app = RuntimeEnvironment.getApplication();
        app.setTheme(R.style.AppTheme);
        int dark = R.style.ThemeOverlay_Material3_Dark;
        AttributeSet attrs = Robolectric.buildAttributeSet()
                .addAttribute(R.attr.materialThemeOverlay, "@style/ThemeOverlay.Material3.Dark").build();
        Context w = ThemeOverlay.wrapContext(app, attrs, 0, 0);
        assertTrue(w instanceof ContextThemeWrapper);
        assertEquals(dark, ((ContextThemeWrapper) w).getThemeResId());
        // An already wrapped context with the same overlay comes back as it is, not wrapped twice.
        assertSame(w, ThemeOverlay.wrapContext(w, attrs, 0, 0));
        assertSame(app, ThemeOverlay.wrapContext(app, Robolectric.buildAttributeSet().build(), 0, 0));
    }

    static List<Object> values(IntRange r) {
        List<Object> out = new ArrayList<>();
        for (Object o : r) out.add(o);
        return out;
    }

    @Test
    public void rangesNormaliseIterateAndCompare() {
        // The last element is the last value reached: 0, 3, 6, 9 gives 9, and 10, 7, 4, 1 gives 1.
        IntRange up = new IntRange(0, 10, 3), down = new IntRange(10, 0, -3);
        assertEquals(9, up.last);
        assertEquals(1, down.last);
        assertEquals(Arrays.asList(0, 3, 6, 9), values(up));
        assertEquals(Arrays.asList(10, 7, 4, 1), values(down));
        assertThrows(IllegalArgumentException.class, () -> new IntRange(0, 10, 0));
        // Ranges that run against their step are empty, equal each other and hash to -1.
        IntRange e1 = new IntRange(5, 1, 1), e2 = new IntRange(3, 0, 1);
        assertTrue(values(e1).isEmpty());
        assertThrows(NoSuchElementException.class, () -> e1.iterator().next());
        assertEquals(e1, e2);
        assertEquals(-1, e1.hashCode());
        assertEquals(-1, e2.hashCode());
        assertEquals(new IntRange(1, 10, 1), new IntRange(1, 10, 1));
        assertNotEquals(new IntRange(1, 10, 1), new IntRange(1, 9, 1));
        assertNotEquals(e1, new IntRange(1, 10, 1));
    }
}
