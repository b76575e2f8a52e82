/*
 * Changes the library's stop map to follow unlock state. shouldAppearVisited makes locked stops,
 * and markers with no stop, look visited. onMarkerClicked sends taps on those markers to the first
 * tab whose tab_type is qrcode_view or qrcode instead of opening them, and passes taps on unlocked
 * stops to the base class.
 */
package fr.brateria.wallenstein.stop.map;

import com.aldenor.orpheodroidcontroller.managers.tourml.TourMLManager;
import com.aldenor.orpheodroidmodel.tourml.Stop;
import com.aldenor.orpheodroidui.menu.MenuActivity;
import com.aldenor.orpheodroidui.stop.map.Marker;

import fr.brateria.wallenstein.manager.UnlockedStopManager;

import java.util.List;

public class StopPoiMapFragment extends com.aldenor.orpheodroidui.stop.map.StopPoiMapFragment {

    @Override
    protected boolean shouldAppearVisited(Marker marker) {
        // A marker with no stop is treated like a locked one here and in onMarkerClicked.
        if (marker.stop == null) {
            return true;
        }

        return !UnlockedStopManager.isUnlocked(getContext(), marker.stop);
    }

    @Override
    protected void onMarkerClicked(Marker marker) {
        if (marker.stop == null || !UnlockedStopManager.isUnlocked(getContext(), marker.stop)) {
            // Locked stop: switch to the QR code tab so it can be scanned
            MenuActivity menuActivity = getMenuActivityCallback();
            if (menuActivity != null) {
                List<Stop> tabStops = menuActivity.getTabStops();
                int qrCodeStopIndex = -1;
                // Tabs are checked in order and the first match wins; with no match the index
                // stays -1 and the tap does nothing.
                for (int i = 0; i < tabStops.size(); i++) {
                    Stop s = tabStops.get(i);
                    String tabType = TourMLManager.getInstance().getProperty(s, "tab_type");
                    if (tabType.equalsIgnoreCase("qrcode_view") || tabType.equalsIgnoreCase("qrcode")) {
                        qrCodeStopIndex = i;
                        break;
                    }
                }

                if (qrCodeStopIndex != -1) {
                    menuActivity.getViewPager().setCurrentItem(qrCodeStopIndex);
                }
            }
        } else {
            super.onMarkerClicked(marker);
        }
    }

}
