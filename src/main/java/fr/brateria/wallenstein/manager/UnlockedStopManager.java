/*
 * Tracks which stops are unlocked. unlock stores a true flag under the stop ID in a private
 * SharedPreferences file, and isUnlocked reads it back. A stop whose keycode property equals "0"
 * counts as unlocked even with no stored flag.
 */
package fr.brateria.wallenstein.manager;

import android.content.Context;
import android.text.TextUtils;

import com.aldenor.orpheodroidcontroller.managers.tourml.TourMLManager;
import com.aldenor.orpheodroidmodel.tourml.Stop;

public class UnlockedStopManager {

    private static final String SHARED_PREFS_NAME = "unlockedStopID";

    public static void unlock(Context context, Stop stop) {
        if (context == null || stop == null
                || TextUtils.isEmpty(stop.getId())) {
            return;
        }

        context.getSharedPreferences(SHARED_PREFS_NAME, Context.MODE_PRIVATE).edit().putBoolean(stop.getId(), true).apply();
    }

    public static boolean isUnlocked(Context context, Stop stop) {
        TourMLManager manager = TourMLManager.getInstance();
        if(manager.getProperty(stop, "keycode").equals("0")){
            return true;
        }
        if (context == null || stop == null
                || TextUtils.isEmpty(stop.getId())) {
            return false;
        }
        // A missing key defaults to false, so a stop never passed to unlock stays locked.
        return context.getSharedPreferences(SHARED_PREFS_NAME, Context.MODE_PRIVATE).getBoolean(stop.getId(), false);
    }

}
