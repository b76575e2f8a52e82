/*
 * Marks a stop unlocked only when the base fragment's openStop returns true, and passes that
 * result back unchanged.
 */
package fr.brateria.wallenstein.stop.qrcode;

import com.aldenor.orpheodroidmodel.tourml.Stop;

import fr.brateria.wallenstein.manager.UnlockedStopManager;

public class StopQRCodeFragment extends com.aldenor.orpheodroidui.stop.qrcode.StopQRCodeFragment {

    @Override
    protected boolean openStop(Stop stop) {
        final boolean res = super.openStop(stop);
        if (res) {
            UnlockedStopManager.unlock(getContext(), stop);
        }
        return res;
    }

}
