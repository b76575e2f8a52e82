/*
 * Extends the shared menu screen so that playing the intro also records the intro stop through
 * IntroStopManager, looked up by keycode in the current tour.
 */
package fr.brateria.wallenstein;

import com.aldenor.orpheodroidcontroller.managers.theme.ThemeManager;
import com.aldenor.orpheodroidcontroller.managers.tourml.TourMLManager;
import com.aldenor.orpheodroidmodel.tourml.Property;

import fr.brateria.wallenstein.manager.IntroStopManager;

public class MenuActivity extends com.aldenor.orpheodroidui.menu.MenuActivity {

    @Override
    protected void playIntro() {
        super.playIntro();
        // Sources are checked in rising priority: theme_intro_poi, then theme_intro_poi_open_once,
        // then the tour's own tour_poi_introduction_keycode property, whose name is matched
        // case-insensitively. The first such property wins, and -1 means nothing is recorded.
        int introPoi = -1;
        if (ThemeManager.getInstance().getProperty("theme_intro_poi") != null) {
            introPoi = ThemeManager.getInstance().getProperty("theme_intro_poi");
        }
        if (ThemeManager.getInstance().getProperty("theme_intro_poi_open_once") != null) {
            introPoi = ThemeManager.getInstance().getProperty("theme_intro_poi_open_once");
        }
        if (mTour.getTourMetaData() != null && mTour.getTourMetaData().getPropertySet() != null && mTour.getTourMetaData().getPropertySet().getList() != null) {
            for (Property property : mTour.getTourMetaData().getPropertySet().getList()) {
                if (property.getName().toLowerCase().equals("tour_poi_introduction_keycode")) {
                    introPoi = Integer.parseInt(property.getProperty());
                    break;
                }
            }
        }
        if (introPoi != -1) {
            IntroStopManager.setPlayedIntro(this, TourMLManager.getInstance().getStopByKeycode(mTour, introPoi));
        }

    }
}
