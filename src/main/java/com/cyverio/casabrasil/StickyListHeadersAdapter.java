package com.cyverio.casabrasil;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ListAdapter;

/**
 * List adapter that also supplies section headers. Consecutive positions with equal header ids
 * share one header.
 */
public interface StickyListHeadersAdapter extends ListAdapter {

    /**
     * The returned view will replace the current header view.
     * @param position The position of the view in the list
     * @param convertView The old header view that can be used
     * @param parent The parent that eventually will hold the header.
     * @return An instance of {@link View}.
     */
    View getHeaderView(int position, View convertView, ViewGroup parent);

    /**
     * Identifies the header for a position; when the ID changes, a new header view
     * replaces the current header.
     * @param position The position of the view in the list.
     * @return A long that identifies the header.
     */
    long getHeaderId(int position);

}
