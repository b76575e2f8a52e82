/*
 * Reads named theme settings from the current application's TourML properties and converts them to
 * colors, integers, flags or asset URIs. Every lookup goes through TourMLManager, so these methods
 * work only after that manager has loaded.
 */
package com.aldenor.orpheodroidcontroller.managers.theme;

import android.graphics.Color;

import com.aldenor.orpheodroidcontroller.managers.tourml.TourMLManager;

public class ThemeManager {

    private static final ThemeManager instance = new ThemeManager();

    public static ThemeManager getInstance() {
        return instance;
    }

    private String getValue(String name) {
        TourMLManager manager = TourMLManager.getInstance();
        // Passing null as the default makes a missing property come back as null rather than an
        // empty string.
        return manager.getProperty(manager.getCurrentApplication(), name, null);
    }

    public Integer getProperty(String name) {
        String value = getValue(name);
        try {
            // A value starting with '#' is parsed as a color, so "#FF0000" gives opaque red; any
            // other value is parsed as a decimal integer, and unparsable text becomes null.
            return value == null ? null : value.startsWith("#") ? Color.parseColor(value) : Integer.valueOf(value);
        } catch (IllegalArgumentException e) {
            return null;
        }
    }

    public boolean isProperty(String name) {
        return "true".equals(getValue(name));
    }

    public int getColor(String name, int defaultColor) {
        Integer color = getProperty(name);
        return color != null ? color : defaultColor;
    }

    public String getAssetUri(String name) {
        return getValue(name);
    }
}
