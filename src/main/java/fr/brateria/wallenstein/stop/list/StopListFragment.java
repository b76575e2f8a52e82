/*
 * Changes the library's stop list so that locked stops are not opened. buildAdapter installs
 * ListItemHolderFactory so rows show their lock state. openStop opens unlocked stops through the
 * base class; for a locked stop it switches the menu's pager to the first tab whose tab_type is
 * qrcode_view or qrcode. refresh redraws every row so a change in unlock state shows up.
 */
package fr.brateria.wallenstein.stop.list;

import com.aldenor.orpheodroidcontroller.managers.tourml.TourMLManager;
import com.aldenor.orpheodroidmodel.tourml.Stop;
import com.aldenor.orpheodroidui.menu.MenuActivity;
import com.aldenor.orpheodroidui.stop.list.ListAdapter;

import fr.brateria.wallenstein.manager.UnlockedStopManager;

import java.util.List;

public class StopListFragment extends com.aldenor.orpheodroidui.stop.list.StopListFragment {

    @Override
    protected ListAdapter buildAdapter() {
        ListAdapter adapter = super.buildAdapter();
        // A null adapter from the base class is returned as is, with no factory set.
        if (adapter == null) {
            return null;
        }
        adapter.setItemHolderFactory(new ListItemHolderFactory());
        return adapter;
    }

    @Override
    protected void openStop(Stop stop) {

        if (UnlockedStopManager.isUnlocked(getContext(), stop)) {
            super.openStop(stop);
        } else {
            // Locked stop: switch to the QR code tab so it can be scanned
            MenuActivity menuActivity = getMenuActivityCallback();
            if (menuActivity != null) {
                List<Stop> tabStops = menuActivity.getTabStops();
                // -1 means no QR code tab was found, and in that case the tap does nothing.
                int qrCodeStopIndex = -1;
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
        }
    }

    @Override
    public void refresh() {
        super.refresh();

        if (listAdapter != null) {
            // Rebinding all rows makes updateUi run again, so a stop unlocked since the last draw
            // loses its dimming.
            listAdapter.notifyDataSetChanged();
        }
    }

}
