/*
 * Turns gestures detected for a HorizontalListView into list behaviour. Down and fling go to the
 * list itself, and scroll adds to its scrollPosition and asks for a new layout. Taps and long
 * presses are hit-tested against the visible children to fire the item listeners, and a child at
 * index j maps to adapter position leftViewIndex + 1 + j.
 */
package cn.zenrevik.tingshudxb.ui.tool;

import android.graphics.Rect;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

class HorizontalGestureListener extends GestureDetector.SimpleOnGestureListener {
    final HorizontalListView listView;
    HorizontalGestureListener(HorizontalListView horizontallistview) {
        super();
        listView = horizontallistview;
    }
    /**
     * Compares the event's raw screen coordinates with the view's rectangle on screen, so both
     * sides use the same screen frame.
     */
    private boolean isEventInView(MotionEvent motionevent,View view) {
        boolean flag = false;
        Rect rect = new Rect();
        int location[] = new int[2];
        view.getLocationOnScreen(location);
        int left = location[0];
        int right = view.getWidth() + left;
        int top = location[1];
        rect.set(left, top, right, top + view.getHeight());
        int x = (int)motionevent.getRawX();
        int y = (int)motionevent.getRawY();
        if(rect.contains(x, y)) {
            flag=true;
        }
        return flag;
    }

    public boolean onDown(MotionEvent motionevent) {
        return listView.onDown(motionevent);
    }

    public boolean onFling(MotionEvent motionevent, MotionEvent motionevent1, float velocityX, float velocityY) {
        return listView.onFling(motionevent, motionevent1, velocityX, velocityY);
    }

    public void onLongPress(MotionEvent motionevent) {
        int count = listView.getChildCount();
        for(int j = 0; j < count; j++) {
            View view = listView.getChildAt(j);
            // Only the first child containing the point is reported, and the method returns there
            // even when no long-click listener is set.
            if(isEventInView(motionevent, view)) {
                if(listView.onItemLongClickListener != null) {
                    listView.onItemLongClickListener.onItemLongClick(listView, view, listView.leftViewIndex + 1 + j, listView.adapter.getItemId(j + (listView.leftViewIndex + 1)));
                }
                return;
            }
        }
    }

    public boolean onScroll(MotionEvent motionevent, MotionEvent motionevent1, float distanceX, float distanceY) {
        // scrollPosition is updated under the list's lock, the same lock the data observer takes;
        // distanceX is positive when the finger moves left.
        synchronized(listView) {
            listView.scrollPosition += (int)distanceX;
        }
        listView.requestLayout();
        return true;
    }
    public boolean onSingleTapConfirmed(MotionEvent motionevent) {
        int i=0;
        while(i<listView.getChildCount()){
            View view=listView.getChildAt(i);
            if(!(isEventInView(motionevent,view))){
                i++;
                continue;
            }
            if(listView.onItemClickListener != null) {
                // Click fires before selection, both with the same position and id; the loop stops
                // at the first child that contains the point.
                listView.onItemClickListener.onItemClick(listView, view, listView.leftViewIndex + 1 + i, listView.adapter.getItemId(listView.leftViewIndex + 1 + i));
            }
            if(listView.onItemSelectedListener != null) {
                listView.onItemSelectedListener.onItemSelected(listView, view, listView.leftViewIndex + 1 + i, listView.adapter.getItemId(listView.leftViewIndex + 1 + i));
            }
            break;
        }
        return true;
    }
}
