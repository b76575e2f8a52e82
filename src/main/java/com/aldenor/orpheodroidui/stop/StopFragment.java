/*
 * Base class for stop screens. onCreate finds the tour and stop from the tour_id and stop_id
 * arguments and creates file-backed persistence. refresh, onPauseStop and clear are empty hooks
 * that the host activities call on resume, pause and finish, and preferredScreenOrientation lets
 * the host fix rotation. showStop opens another stop through the menu activity when hosted there,
 * and in a new stop activity otherwise.
 */
package com.aldenor.orpheodroidui.stop;

import android.content.pm.ActivityInfo;
import android.os.Bundle;

import androidx.fragment.app.Fragment;

import com.aldenor.orpheodroidcontroller.managers.tourml.TourMLManager;
import com.aldenor.orpheodroidcontroller.persistence.IDataPersistence;
import com.aldenor.orpheodroidcontroller.persistence.files.DataFilesPersistence;
import com.aldenor.orpheodroidmodel.tourml.Stop;
import com.aldenor.orpheodroidmodel.tourml.Tour;
import com.aldenor.orpheodroidui.menu.MenuActivity;

public class StopFragment extends Fragment {

    protected Tour mTour;
    protected Stop mStop;
    protected IDataPersistence dataPersistence;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        dataPersistence = new DataFilesPersistence(requireContext());
        Bundle args = requireArguments();
        mTour = TourMLManager.getInstance().getTour(args.getString(StopFactory.EXTRA_TOUR_ID));
        // With duplicate stop ids the last match wins; with no match, mStop stays null.
        for (Stop stop : mTour.getStops()) {
            if (stop.getId().equals(args.getString(StopFactory.EXTRA_STOP_ID))) {
                mStop = stop;
            }
        }
    }

    public void refresh() {
    }

    public void onPauseStop() {
    }

    public void clear() {
    }

    public int preferredScreenOrientation() {
        return ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED;
    }

    public MenuActivity getMenuActivityCallback() {
        // Returns null for any other host, such as StopActivity.
        return getActivity() instanceof MenuActivity ? (MenuActivity) getActivity() : null;
    }

    protected void showStop(Stop stop) {
        MenuActivity menuActivity = getMenuActivityCallback();
        if (menuActivity != null) {
            menuActivity.openStop(stop);
        } else {
            startActivity(StopFactory.stopActivityIntent(requireActivity(), stop, stop.getView()));
        }
    }
}
