/*
 * Extends the library's left-aligned stop row so that locked stops look dimmed. After the base
 * class fills the row, the stop's unlock state picks full or reduced opacity. That opacity goes on
 * the background drawable when the row has one, and on the whole view otherwise.
 */
package fr.brateria.wallenstein.stop.list;

import android.graphics.drawable.Drawable;
import android.view.View;

import com.aldenor.orpheodroidcontroller.persistence.IDataPersistence;
import com.aldenor.orpheodroidmodel.tourml.Stop;

import fr.brateria.wallenstein.manager.UnlockedStopManager;

public class LeftAlignThumbnailViewHolder extends com.aldenor.orpheodroidui.stop.list.viewholder.LeftAlignThumbnailViewHolder {

    public LeftAlignThumbnailViewHolder(View itemView) {
        super(itemView);
    }

    @Override
    public void updateUi(Stop s, IDataPersistence persistence) {
        super.updateUi(s, persistence);

        Drawable background = itemView.getBackground();

        if (UnlockedStopManager.isUnlocked(itemView.getContext(), s)) {
            if (background != null) {
                background.setAlpha(255);
            } else {
                itemView.setAlpha(1.f);
            }
        } else {
            if (background != null) {
                // 178 of 255 is about 70 percent, which matches the .7f view alpha used when there
                // is no background.
                background.setAlpha(178);
            } else {
                itemView.setAlpha(.7f);
            }
        }
    }
}
