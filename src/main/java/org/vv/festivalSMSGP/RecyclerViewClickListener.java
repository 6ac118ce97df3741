/*
 * Feeds every touch the RecyclerView sees into a GestureDetector without consuming it, so
 * scrolling and the rows' own handling go on as usual. When the detector reports a finished single
 * tap or a long press, the row under the touch point is looked up. That row is passed on with its
 * adapter position. A touch that lands between rows or past the last one reaches neither callback.
 */
package org.vv.festivalSMSGP;

import android.content.Context;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

/**
 * Turns taps and long presses on a RecyclerView's rows into onItemClick and onItemLongClick with
 * the row's adapter position.
 */
public class RecyclerViewClickListener implements RecyclerView.OnItemTouchListener {

    public interface OnItemClickListener {
        void onItemClick(View view, int position);

        void onItemLongClick(View view, int position);
    }

    private final GestureDetector gestureDetector;

    public RecyclerViewClickListener(Context context, final RecyclerView recyclerView,
                                     final OnItemClickListener listener) {
        gestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onSingleTapUp(MotionEvent e) {
                View child = recyclerView.findChildViewUnder(e.getX(), e.getY());
                if (child != null) {
                    // The adapter position, not the child's index among visible views, is passed,
                    // so it still indexes the adapter's data after the list has scrolled.
                    listener.onItemClick(child, recyclerView.getChildAdapterPosition(child));
                }
                return true;
            }

            @Override
            public void onLongPress(MotionEvent e) {
                // This fires while the finger is still down, once the long-press timeout passes.
                // GestureDetector then sends no onSingleTapUp for that gesture, so a row never
                // gets both callbacks.
                View child = recyclerView.findChildViewUnder(e.getX(), e.getY());
                if (child != null) {
                    listener.onItemLongClick(child, recyclerView.getChildAdapterPosition(child));
                }
            }
        });
    }

    @Override
    public boolean onInterceptTouchEvent(RecyclerView rv, MotionEvent e) {
        // Returning false means the RecyclerView never takes over the gesture, so the empty
        // onTouchEvent below is never called. The detector only watches the stream.
        gestureDetector.onTouchEvent(e);
        return false;
    }

    @Override
    public void onTouchEvent(RecyclerView rv, MotionEvent e) {
    }

    @Override
    public void onRequestDisallowInterceptTouchEvent(boolean disallowIntercept) {
    }
}
