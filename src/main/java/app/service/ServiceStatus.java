package app.service;

public enum ServiceStatus {
    START,
    PENDING,
    STOP;

    /**
     * Built from values(), so the entries follow declaration order: START, PENDING, STOP.
     */
    private static final ub.a_2 $ENTRIES = new ub.b_2(values());
}
