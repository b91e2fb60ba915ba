/*
 * Three service states; $ENTRIES wraps values() as an EnumEntries list built once when the class
 * loads.
 */
package app.service;

public enum ServiceStatus {
    START,
    PENDING,
    STOP;

    private static final kotlin.enums.EnumEntries $ENTRIES = kotlin.enums.EnumEntriesKt.enumEntries(values());
}
