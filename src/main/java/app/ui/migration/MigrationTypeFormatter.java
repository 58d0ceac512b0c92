package app.ui.migration;

/**
 * Labels for the small number codes used across the app: migration user types, ad configurations
 * (consent levels) and tooltip ids.
 */
public final class MigrationTypeFormatter {
    private MigrationTypeFormatter() {
    }

    /**
     * Migration user type: 1 free (plan from billing), 2 lifetime, 3 subscriber.
     */
    public static String describe(int migrationType) {
        switch (migrationType) {
            case 1:
                return "FREE";
            case 2:
                return "LIFETIME";
            case 3:
                return "SUBSCRIBER";
            default:
                return "UNKNOWN (" + migrationType + ")";
        }
    }

    /**
     * Ad configuration from the consent strings: 1 all purposes, 2 to 4 limited, 5 none, 6 consent
     * not required.
     */
    public static String nameOf(int adConfig) {
        switch (adConfig) {
            case 1:
                return "ALL";
            case 2:
            case 3:
            case 4:
                return "LIMITED";
            case 5:
                return "NONE";
            case 6:
                return "NOT_REQUIRED";
            default:
                return "UNKNOWN (" + adConfig + ")";
        }
    }

    /** Preference key that counts how often a tooltip was shown. */
    public static String prefKey(int tooltipId) {
        return "tooltip_count_" + analyticsId(tooltipId);
    }

    /**
     * Tooltip name for analytics: 1 map tap, 2 city switch, 3 destination, 4 origin, 5 step through.
     */
    public static String analyticsId(int tooltipId) {
        switch (tooltipId) {
            case 1:
                return "MapTap";
            case 2:
                return "CitySwitch";
            case 3:
                return "Destination";
            case 4:
                return "Origin";
            case 5:
                return "StepThru";
            default:
                return "Tooltip" + tooltipId;
        }
    }
}
