package com.quatelix.ihealth.utils;

import android.util.SparseArray;
import android.view.View;

/** Finds a child of a list item once and keeps it in the item's tag. */
public class ViewHolderUtils {

    @SuppressWarnings("unchecked")
    public static View get(View convertView, int id) {
        SparseArray<View> holder = (SparseArray<View>) convertView.getTag();
        if (holder == null) {
            holder = new SparseArray<>();
            convertView.setTag(holder);
        }
        View child = holder.get(id);
        if (child == null) {
            child = convertView.findViewById(id);
            holder.put(id, child);
        }
        return child;
    }
}
