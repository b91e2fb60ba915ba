/*
 * Holds one shared default ConfigEntry, built with the argument 5.
 */
package app.defaults;

import app.config.ConfigEntry;

public abstract class Defaults {

    public static final ConfigEntry DEFAULT_METADATA = new ConfigEntry(5);
}
