/*
 * Uses the library's tour activity, except that after the navigation view is built it turns on the
 * action bar menu and hides the home control.
 */
package fr.brateria.wallenstein.tour;

import com.google.android.material.navigation.NavigationView;

public class OldTourActivity extends com.aldenor.orpheodroidui.tours.details.OldTourActivity {

    @Override
    protected NavigationView initNavigationView(int tabStopId, int currentStopID) {
        NavigationView navigationView = super.initNavigationView(tabStopId, currentStopID);

        actionBar.displayMenu(true);
        actionBar.displayHome(false);
        return navigationView;
    }

}
