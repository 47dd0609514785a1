package com.pelmefen.herbsdictionary;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ListView;

/**
 * The search screen's result list. Its owner calls onLoadMoreComplete() once the rows are loaded.
 */
public class LoadMoreListView extends ListView {

    public LoadMoreListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** Loading is over: the rows on screen are redrawn from the adapter. */
    public void onLoadMoreComplete() {
        invalidateViews();
    }
}
