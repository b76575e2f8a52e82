/*
 * Records which stops have had their intro played. Each stop ID is stored as a boolean key in a
 * private SharedPreferences file, and the stored IDs are read back as a set.
 */
package fr.brateria.wallenstein.manager;

import android.content.Context;
import android.text.TextUtils;

import com.aldenor.orpheodroidmodel.tourml.Stop;

import java.util.HashSet;
import java.util.Map;
import java.util.Set;

public class IntroStopManager {

    private static final String SHARED_PREFS_NAME = "playedIntroStopID";

    public static void setPlayedIntro(Context context, Stop stop) {
        if (context == null || stop == null
                || TextUtils.isEmpty(stop.getId())) {
            return;
        }

        // apply() writes in the background, and calling this again for the same ID just writes
        // true over true.
        context.getSharedPreferences(SHARED_PREFS_NAME, Context.MODE_PRIVATE).edit().putBoolean(stop.getId(), true).apply();
    }

    public static Set<String> getPlayedIntroIds(Context context) {
        if (context == null) {
            return new HashSet<>();
        }

        Map<String, ?> map = context.getSharedPreferences(SHARED_PREFS_NAME, Context.MODE_PRIVATE).getAll();
        // Only the keys count, not their values, and they are copied into a new set that the
        // caller owns.
        return new HashSet<String>(map.keySet());
    }

}
