package com.fenmeren.savmobile.view.widgets.adapters;

import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * Adds space pixels around RecyclerView items. In horizontal mode every side gets it, so
 * neighbours end up 2 × space apart. In the default vertical mode each item gets space below and
 * only the first gets it above, leaving one space between rows.
 */
public class SimpleItemDecorator extends RecyclerView.ItemDecoration {

    private final int space;
    private final boolean isHorizontalLayout;

    /**
     * Uses the vertical spacing mode.
     */
    public SimpleItemDecorator(int space) {
        this.space = space;
        this.isHorizontalLayout = false;
    }

    public SimpleItemDecorator(int space, boolean isHorizontalLayout) {
        this.space = space;
        this.isHorizontalLayout = isHorizontalLayout;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent,
                               RecyclerView.State state) {
        super.getItemOffsets(outRect, view, parent, state);
        if (isHorizontalLayout) {
            outRect.bottom = space;
            outRect.right = space;
            outRect.left = space;
            outRect.top = space;
        } else {
            outRect.bottom = space;
            // Add top margin only for the first item to avoid double space between items
            if (parent.getChildAdapterPosition(view) == 0) {
                outRect.top = space;
            } else {
                // Explicitly zeroed because outRect may carry values from an earlier call.
                outRect.top = 0;
            }
        }
    }
}
