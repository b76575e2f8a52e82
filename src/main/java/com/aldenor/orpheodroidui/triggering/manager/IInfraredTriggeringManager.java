/*
 * Lets callers suspend infrared triggering for a number of milliseconds.
 */
package com.aldenor.orpheodroidui.triggering.manager;

public interface IInfraredTriggeringManager {

    void pauseInfraredTriggeringDuring(int ms);
}
