/*
 * Advances Robolectric's paused main looper by hand so background work can finish. waitFor
 * alternates real sleeps, which let worker threads run, with idling the looper to handle what they
 * posted. touch sends a down and an up event at a row's centre, and for a long press it moves the
 * looper clock past the long-press timeout in between. texts reads one TextView from each laid-out
 * row.
 */
package org.vv.festivalSMSGP;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

/** Drives the screens as a user does: waits for background loads, taps and long-presses rows. */
final class Ui {

    private Ui() {
    }

    /** Lets worker threads post to the main looper until the condition holds (10 s at most). */
    static void waitFor(BooleanSupplier condition) throws InterruptedException {
        // 400 rounds of 25 ms give the 10 s limit; a condition that already holds returns without
        // sleeping.
        for (int i = 0; i < 400 && !condition.getAsBoolean(); i++) {
            Thread.sleep(25);
            shadowOf(getMainLooper()).idle();
        }
        // The condition is checked once more after the loop, so a timeout fails with "timed out".
        assertTrue("timed out", condition.getAsBoolean());
    }

    static void tap(RecyclerView list, int index) {
        touch(list, index, false);
    }

    static void longPress(RecyclerView list, int index) {
        touch(list, index, true);
    }

    private static void touch(RecyclerView list, int index, boolean longPress) {
        // The index counts laid-out children, not adapter positions.
        View child = list.getChildAt(index);
        // A child's left and top are relative to the list, matching the coordinates the list
        // expects in its own events.
        float x = child.getLeft() + child.getWidth() / 2f;
        float y = child.getTop() + child.getHeight() / 2f;
        long down = SystemClock.uptimeMillis();
        list.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, x, y, 0));
        if (longPress) {
            // Advancing the clock past the timeout, with a 100 ms margin, runs the long-press
            // callback that was posted on the down event.
            shadowOf(getMainLooper()).idleFor(Duration.ofMillis(ViewConfiguration.getLongPressTimeout() + 100));
        }
        long up = SystemClock.uptimeMillis();
        // The up event reuses the down time so both events form one gesture.
        list.dispatchTouchEvent(MotionEvent.obtain(down, up, MotionEvent.ACTION_UP, x, y, 0));
        // Runs the click or long-click work posted when the up event arrives.
        shadowOf(getMainLooper()).idle();
    }

    /** The text of the given TextView in each shown row. */
    static List<String> texts(RecyclerView list, int textId) {
        List<String> texts = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            texts.add(((TextView) list.getChildAt(i).findViewById(textId)).getText().toString());
        }
        return texts;
    }
}
