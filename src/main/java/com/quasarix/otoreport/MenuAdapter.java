/*
 * Binds cached menu records to a RecyclerView as plain text rows, each showing the record's "name"
 * field read through IsiPulsaGo.field. Each row carries its record as the view tag, and a tap
 * reports the current adapter position, the record's level and the tapped view to the listener
 * passed in at construction.
 */
package com.quasarix.otoreport;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.quasarix.otoreport.library.RecordItem;

import java.util.List;

/**
 * One row of menu items from the menu cache; a click hands the item's position, level and view
 * (tagged with the item) to the listener.
 */
public class MenuAdapter extends RecyclerView.Adapter<MenuAdapter.Holder> {
    public interface OnMenuItemClickListener {
        void onMenuItemClick(int categoryIndex, String menuLevel, View view);
    }

    private final List<RecordItem> items;
    private final OnMenuItemClickListener listener;

    public MenuAdapter(List<RecordItem> items, OnMenuItemClickListener listener) {
        this.items = items;
        this.listener = listener;
    }

    @Override
    public Holder onCreateViewHolder(ViewGroup parent, int viewType) {
        // The platform simple_list_item_1 layout has a TextView as its root, which is why
        // onBindViewHolder casts itemView straight to TextView.
        return new Holder(LayoutInflater.from(parent.getContext())
                .inflate(android.R.layout.simple_list_item_1, parent, false));
    }

    @Override
    public void onBindViewHolder(Holder holder, int position) {
        RecordItem item = items.get(position);
        holder.itemView.setTag(item);
        ((TextView) holder.itemView).setText(IsiPulsaGo.field(item, "name"));
        // The position is read when the click happens rather than captured at bind, so it follows
        // later moves; once the row is removed it can be RecyclerView.NO_POSITION.
        holder.itemView.setOnClickListener(v -> listener.onMenuItemClick(holder.getAdapterPosition(), item.getLevel(), v));
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    static class Holder extends RecyclerView.ViewHolder {
        Holder(View view) {
            super(view);
        }
    }
}
