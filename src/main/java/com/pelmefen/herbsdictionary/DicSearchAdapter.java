package com.pelmefen.herbsdictionary;

import android.content.Context;

import java.util.ArrayList;

/**
 * The search screen's rows: a DicAdapter over the screen's shared result list. A row shows the
 * same whatever the search was, so the key and search type are not kept.
 */
public class DicSearchAdapter extends DicAdapter {

    public DicSearchAdapter(ArrayList<DicEntity> datas, Context context, String key, int searchType) {
        super(datas, context);
    }

    /** The shared list already holds the new search's rows; this redraws them. */
    public void updateAdapter(String key, int searchType) {
        notifyDataSetChanged();
    }
}
