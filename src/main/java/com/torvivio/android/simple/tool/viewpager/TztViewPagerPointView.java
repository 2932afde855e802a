/*
 * A row of indicator images for the pager, one per point id. Each image is a drawable named after
 * its id, with generic fallbacks. setPointIds stores the list, rebuildPoints appends one ImageView
 * per id, and selectPoint swaps the images to mark the current page.
 */
package com.torvivio.android.simple.tool.viewpager;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.torvivio.android.simple.app.AppController;
import com.torvivio.android.simple.app.DataUtils;

import java.util.LinkedList;

public class TztViewPagerPointView extends LinearLayout {
    private LinkedList pointIds = new LinkedList();

    public TztViewPagerPointView(Context context) {
        super(context);
        setOrientation(LinearLayout.HORIZONTAL);
    }

    public TztViewPagerPointView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(LinearLayout.HORIZONTAL);
    }

    public void rebuildPoints() {
        if (pointIds == null || pointIds.size() <= 0)
            return;
        for (int i = 0; i < pointIds.size(); i++) {
            int pointId = (Integer) pointIds.get(i);
            int normalId = DataUtils.getDrawableId(getContext(),
                    "tzt_hqviewflow_" + pointId);

            ImageView imageView = new ImageView(getContext());
            LayoutParams imageParams = new LayoutParams(
                    LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
            // no spacing after the last point
            if (i != pointIds.size() - 1) {
                // The margin is whatever isFeatureBlocked(3) returns, taken as pixels.
                imageParams.rightMargin = AppController.getInstance().isFeatureBlocked(3);
            }
            imageView.setLayoutParams(imageParams);
            // A lookup result of 0 or less counts as not found, so the generic normal image is
            // used.
            if (normalId > 0) {
                imageView.setImageResource(normalId);
            } else {
                imageView.setImageResource(DataUtils.getDrawableId(getContext(),
                        "tztviewpagerpoint_normal"));
            }
            addView(imageView);
        }
    }

    public void selectPoint(int selection) {
        int pointCount = getChildCount();
        // Loops over the children and reads the id list at the same index, so the list must be at
        // least as long as the row.
        for (int i = 0; i < pointCount; i++) {
            int pointId = (Integer) pointIds.get(i);
            int normalId = DataUtils.getDrawableId(getContext(),
                    "tzt_hqviewflow_" + pointId);
            int focusId = DataUtils.getDrawableId(getContext(),
                    "tzt_hqviewflow_" + pointId + "_sel");

            ImageView imageView = (ImageView) getChildAt(i);
            // Order of choice: the id's _sel image for the selected point, else the id's normal
            // image for any point, and the generic focused image only when the id has no drawable
            // at all. A selected id 5 that has tzt_hqviewflow_5 but no _sel variant therefore
            // looks unselected.
            if (i == selection && focusId > 0) {
                imageView.setImageResource(focusId);
            } else if (normalId > 0) {
                imageView.setImageResource(normalId);
            } else if (i == selection) {
                imageView.setImageResource(DataUtils.getDrawableId(getContext(),
                        "tztviewpagerpoint_focused"));
            } else {
                imageView.setImageResource(DataUtils.getDrawableId(getContext(),
                        "tztviewpagerpoint_normal"));
            }
        }
    }

    /**
     * Stores the list itself; the row changes only at the next rebuildPoints.
     */
    public void setPointIds(LinkedList pointIds) {
        this.pointIds = pointIds;
    }
}
