/*
 * Binds a list of feature strings to a RecyclerView, one TextView row per string, in list order.
 * The adapter holds the caller's list itself, so any change to that list shows only after the
 * owner notifies the adapter.
 */
package com.pelmefen.herbsdictionary;

import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;

/**
 * Lists the full version's features on the purchase screen, one row each.
 */
public class FeatureAdapter extends RecyclerView.Adapter<FeatureAdapter.ViewHolder> {
    private final ArrayList<String> features;

    public FeatureAdapter(ArrayList<String> features) {
        this.features = features;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // The cast holds only while item_feature's root view is a TextView; wrapping it in another
        // layout would throw ClassCastException. attachToRoot is false because RecyclerView
        // attaches the row itself.
        return new ViewHolder((TextView) LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_feature, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        holder.tvFeature.setText(features.get(position));
    }

    @Override
    public int getItemCount() {
        return features.size();
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        /**
         * The row view is itself the text, so no findViewById is needed.
         */
        final TextView tvFeature;

        ViewHolder(TextView itemView) {
            super(itemView);
            tvFeature = itemView;
        }
    }
}
