/*
 * Three report kinds; $ENTRIES wraps the values() array in a ub.b_2.
 */
package app.service2;

public enum ReportType {
    CRASHLYTICS,
    PERFORMANCE,
    MATT_SAYS_HI;

    private static final ub.a_2 $ENTRIES = new ub.b_2(values());
}
