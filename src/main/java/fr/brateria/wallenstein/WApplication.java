/*
 * At startup, loads the already played intro stop ids from IntroStopManager into the inherited
 * field.
 */
package fr.brateria.wallenstein;

import com.aldenor.orpheodroidui.BrateriaApplication;

import fr.brateria.wallenstein.manager.IntroStopManager;

public class WApplication extends BrateriaApplication {

    @Override
    public void onCreate() {
        super.onCreate();
        alreadyPlayedIntroStopIds = IntroStopManager.getPlayedIntroIds(this);
    }
}
