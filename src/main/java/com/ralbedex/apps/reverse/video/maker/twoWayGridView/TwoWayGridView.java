/*
 * Adds no behaviour to GridView. Its two constructors let it be built in code or inflated from XML
 * with attributes.
 */
package com.ralbedex.apps.reverse.video.maker.twoWayGridView;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.GridView;

/**
 * The grid of captured pictures.
 */
public class TwoWayGridView extends GridView {

    public TwoWayGridView(Context context) {
        super(context);
    }

    public TwoWayGridView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
