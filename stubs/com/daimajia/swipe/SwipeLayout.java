// Stand-in for the SwipeLayout library view: a small FrameLayout whose last child, the surface,
// slides sideways to uncover the view registered for the edge it moves away from.
package com.daimajia.swipe;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;

import java.util.ArrayList;
import java.util.EnumMap;

public class SwipeLayout extends FrameLayout {

    public enum DragEdge { Left, Right }

    public enum Status { Open, Close, Middle }

    // told each time a drag opens the layout
    public interface SwipeListener {
        void onOpen(SwipeLayout layout);
    }

    private final EnumMap<DragEdge, View> dragViews = new EnumMap<DragEdge, View>(DragEdge.class);
    private final ArrayList<SwipeListener> listeners = new ArrayList<SwipeListener>();
    private final int touchSlop;
    private boolean leftSwipeEnabled = true;
    private boolean rightSwipeEnabled = true;
    private Status status = Status.Close;
    private DragEdge dragEdge;
    // the current touch
    private float downX;
    private float downY;
    private Status downStatus;
    private float downTranslation;
    private boolean dragging;

    public SwipeLayout(Context context) {
        this(context, null);
    }

    public SwipeLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    public void addDrag(DragEdge edge, View view) {
        dragViews.put(edge, view);
    }

    public void setLeftSwipeEnabled(boolean enabled) {
        leftSwipeEnabled = enabled;
    }

    public void setRightSwipeEnabled(boolean enabled) {
        rightSwipeEnabled = enabled;
    }

    public Status getOpenStatus() {
        return status;
    }

    // the edge of the last open, null before the first
    public DragEdge getDragEdge() {
        return dragEdge;
    }

    public void addSwipeListener(SwipeListener listener) {
        listeners.add(listener);
    }

    public void close() {
        getSurface().setTranslationX(0);
        status = Status.Close;
    }

    private void open(DragEdge edge) {
        getSurface().setTranslationX(edgeOffset(edge));
        status = Status.Open;
        dragEdge = edge;
        for (SwipeListener listener : listeners) {
            listener.onOpen(this);
        }
    }

    private View getSurface() {
        return getChildAt(getChildCount() - 1);
    }

    private boolean canOpen(DragEdge edge) {
        boolean enabled = edge == DragEdge.Left ? leftSwipeEnabled : rightSwipeEnabled;
        return enabled && dragViews.get(edge) != null;
    }

    // surface translation that fully shows the edge's view, 0 when that edge cannot open
    private float edgeOffset(DragEdge edge) {
        if (!canOpen(edge)) {
            return 0;
        }
        float width = dragViews.get(edge).getWidth();
        return edge == DragEdge.Left ? width : -width;
    }

    private void startTouch(MotionEvent ev) {
        downX = ev.getX();
        downY = ev.getY();
        downStatus = status;
        downTranslation = getSurface().getTranslationX();
        dragging = false;
    }

    // a drag starts once the touch moves sideways past the slop, more than up or down
    private boolean checkDrag(MotionEvent ev) {
        float dx = Math.abs(ev.getX() - downX);
        if (!dragging && dx > touchSlop && dx > Math.abs(ev.getY() - downY)) {
            dragging = true;
            status = Status.Middle;
            // keeps the list from scrolling while the row moves
            requestDisallowInterceptTouchEvent(true);
        }
        return dragging;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (ev.getActionMasked() == MotionEvent.ACTION_DOWN) {
            startTouch(ev);
            return false;
        }
        return ev.getActionMasked() == MotionEvent.ACTION_MOVE && checkDrag(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        float dx = ev.getX() - downX;
        DragEdge edge = dx > 0 ? DragEdge.Left : DragEdge.Right;
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                startTouch(ev);
                return true;
            case MotionEvent.ACTION_MOVE:
                if (checkDrag(ev)) {
                    // the surface follows the finger, no further than the edges that can open
                    float x = Math.min(edgeOffset(DragEdge.Left), downTranslation + dx);
                    getSurface().setTranslationX(Math.max(edgeOffset(DragEdge.Right), x));
                }
                return true;
            case MotionEvent.ACTION_UP:
                if (!dragging) {
                    // a tap stays a click on the layout
                    performClick();
                } else if (downStatus != Status.Open && canOpen(edge)) {
                    open(edge);
                } else {
                    // a drag on an open row, or towards an edge that cannot open, closes it
                    close();
                }
                return true;
            case MotionEvent.ACTION_CANCEL:
                if (dragging) {
                    close();
                }
                return true;
        }
        return super.onTouchEvent(ev);
    }
}
