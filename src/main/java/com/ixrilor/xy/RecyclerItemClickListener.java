/*
 * Turns single taps on RecyclerView rows into ItemClickCallback calls, using a GestureDetector
 * whose onSingleTapUp reports a tap.
 */
package com.ixrilor.xy;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

public class RecyclerItemClickListener implements RecyclerView.OnItemTouchListener {
    GestureDetector gestureDetector;

    private ItemClickCallback listener;

    public RecyclerItemClickListener(Context context, ItemClickCallback listener) {
        this.listener=listener;
        gestureDetector=new GestureDetector(context,new GestureDetector.SimpleOnGestureListener(){
            @Override
            public boolean onSingleTapUp(MotionEvent e) {
                return true;
            }
        });
    }

    @Override
    public boolean onInterceptTouchEvent(RecyclerView view, MotionEvent event) {
        View childView=view.findChildViewUnder(event.getX(), event.getY());
        // Only events over a child reach the detector, and it returns true on the up event of a
        // tap. The callback then gets the adapter position, x in RecyclerView pixels and y
        // measured from the child's top; for example, a touch at y 350 over a child at 300 gives
        // 50.
        if(childView!=null && listener!=null && gestureDetector.onTouchEvent(event)) {
            listener.onItemClick(childView,view.getChildAdapterPosition(childView),event.getX(),event.getY()-childView.getY());
            return true;
        }
        return false;
    }

    @Override
    public void onTouchEvent(RecyclerView view, MotionEvent event) {

    }

    @Override
    public void onRequestDisallowInterceptTouchEvent(boolean b) {
    }

    public interface ItemClickCallback {
        void onItemClick(View view, int position, float x, float y);
    }
}
