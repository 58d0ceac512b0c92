package app.ui.migration;

/**
 * Phases of the move to the new app: 0 inactive, 1 free and lifetime users, 2 adds annual, 3 adds
 * monthly, 4 reminder, 5 sunset.
 */
public enum MigrationPhase {
    PHASE_0,
    PHASE_1,
    PHASE_2,
    PHASE_3,
    PHASE_4,
    PHASE_5
}
