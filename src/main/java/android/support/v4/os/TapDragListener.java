package android.support.v4.os;

import android.view.MotionEvent;
import android.view.View;

/**
 * A VerticalDragListener that also reports taps: touches lifted within 15 px of where they went
 * down.
 */
public abstract class TapDragListener extends VerticalDragListener {

    // raw Y of the last ACTION_DOWN
    private float tapDownY = 0;

    public abstract void onTap();

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        switch (event.getAction() & MotionEvent.ACTION_MASK) {
            case MotionEvent.ACTION_DOWN:
                tapDownY = event.getRawY();
                break;
            case MotionEvent.ACTION_UP:
                // the same slop VerticalDragListener uses to start a drag
                if (Math.abs(tapDownY - event.getRawY()) <= 15.0F) {
                    onTap();
                }
                break;
            default:
                break;
        }
        return super.onTouch(v, event);
    }
}
