package com.pelmefen.herbsdictionary;

import android.content.Context;

import java.util.ArrayList;

/**
 * The search screen's rows: a DicAdapter that remembers the search it shows.
 */
public class DicSearchAdapter extends DicAdapter {
    String key;
    int searchType;

    public DicSearchAdapter(ArrayList<DicEntity> datas, Context context, String key, int searchType) {
        super(datas, context);
        this.key = key;
        this.searchType = searchType;
    }

    /** The shared list already holds the new rows; this records the search and redraws them. */
    public void updateAdapter(String key, int searchType) {
        this.key = key;
        this.searchType = searchType;
        notifyDataSetChanged();
    }
}
