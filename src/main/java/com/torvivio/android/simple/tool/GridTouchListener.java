/*
 * Gives pressed feedback on a grid. On a down touch it dims the image of the child under the
 * finger to half alpha and records that child's index in the grid's selection field. On the up
 * touch it restores that child's image to full alpha. Every event is then passed to the touched
 * view's own onTouchEvent, and that result is returned.
 */
package com.torvivio.android.simple.tool;

import android.graphics.Rect;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;

import com.torvivio.android.simple.app.DataUtils;
import com.torvivio.android.simple.app.AppController;

class GridTouchListener implements View.OnTouchListener {
    final TztGridViewRoot gridView;

    GridTouchListener(TztGridViewRoot gridViewRoot) {
        this.gridView = gridViewRoot;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        if (v != null && v instanceof TztGridViewRoot) {
            TztGridViewRoot gridViewRoot = (TztGridViewRoot) v;

            // Down: every child is tested in one pass, so the images of children not under the
            // finger are reset to 255 at the same time.
            if (event.getAction() == MotionEvent.ACTION_DOWN) {
                for (int i = 0; i < gridViewRoot.getChildCount(); i++) {
                    View childView = gridViewRoot.getChildAt(i);
                    if (childView != null) {
                        Rect rect = new Rect();
                        // The child's visible bounds from getGlobalVisibleRect are compared with
                        // getRawX and getRawY, not with view-local coordinates; both bounds are
                        // inclusive, so an edge counts as a hit.
                        childView.getGlobalVisibleRect(rect);
                        float nowX = event.getRawX();
                        float nowY = event.getRawY();

                        ImageView imageView = (ImageView) childView.findViewById(DataUtils.getViewId(AppController.currentActivity, "tztGridViewRootItemImage"));
                        if (imageView != null) {
                            if (rect != null) {
                                if (rect.left <= nowX && rect.right >= nowX && rect.top <= nowY && rect.bottom >= nowY) {
                                    imageView.setAlpha(127);
                                    // selection is written only on a hit and never cleared here,
                                    // so after a down touch that hits nothing it still holds the
                                    // earlier index.
                                    gridView.selection = i;
                                } else {
                                    imageView.setAlpha(255);
                                }
                            } else {
                                imageView.setAlpha(255);
                            }
                        }
                    }
                }
            } else if (event.getAction() == MotionEvent.ACTION_UP) {
                if (gridView.selection >= 0 || gridView.selection < gridViewRoot.getChildCount()) {
                    // Up: only the recorded child's image is reset; getChildAt returns null for an
                    // index outside the children, and the null check then skips it.
                    View childView = gridViewRoot.getChildAt(gridView.selection);
                    if (childView != null) {
                        ImageView imageView = (ImageView) childView.findViewById(DataUtils.getViewId(AppController.currentActivity, "tztGridViewRootItemImage"));
                        if (imageView != null) {
                            imageView.setAlpha(255);
                        }
                    }
                }
            }
        }
        return v.onTouchEvent(event);
    }
}
