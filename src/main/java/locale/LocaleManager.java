package locale;

/**
 * The language the map's translations are matched against, which the debug panel can fake with
 * the device's current one (ISO 639-2, such as "spa").
 */
public final class LocaleManager {
    public static LocaleManager instance;
    public String fakeLocale;

    public static LocaleManager getInstance() {
        if (instance == null) {
            instance = new LocaleManager();
        }
        return instance;
    }
}
