/*
 * Builds stop list rows for the adapter. View type 0 inflates the left-aligned layout into this
 * package's dimming LeftAlignThumbnailViewHolder. Every other view type inflates the full-width
 * layout into the library's FullThumbnailViewHolder.
 */
package fr.brateria.wallenstein.stop.list;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.aldenor.orpheodroidui.stop.list.base.BaseItemHolderFactory;
import com.aldenor.orpheodroidui.stop.list.viewholder.BaseItemViewHolder;
import com.aldenor.orpheodroidui.stop.list.viewholder.FullThumbnailViewHolder;

import fr.brateria.wallenstein.R;

public class ListItemHolderFactory implements BaseItemHolderFactory {

    @Override
    public BaseItemViewHolder makeItem(ViewGroup parent, int viewType) {
        BaseItemViewHolder holder;
        if (viewType == 0) {
            // With attachToRoot false, the row takes layout params from the parent but is not
            // added to it here, so adding it is left to the list.
            View parentLayout = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.stop_list_item_left_align, parent, false);
            holder = new LeftAlignThumbnailViewHolder(parentLayout);
        } else {
            View parentLayout = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.stop_list_item_full_width, parent, false);
            holder = new FullThumbnailViewHolder(parentLayout);
        }
        return holder;
    }

}
