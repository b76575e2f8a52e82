/*
 * Keeps the base action bar setup and then sets the title text to the body1 font size.
 */
package fr.brateria.wallenstein;

import android.app.Activity;

import com.aldenor.orpheodroidui.FontSize;
import com.aldenor.orpheodroidui.navigation.BrateriaActionBar;

public class ActionBar extends BrateriaActionBar {
    @Override
    public void initActionBar(Activity activity, androidx.appcompat.app.ActionBar actionBar) {
        super.initActionBar(activity, actionBar);
        viewTitle.setTextSize(FontSize.body1);
    }
}
