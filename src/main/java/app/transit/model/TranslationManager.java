package app.transit.model;

import java.util.HashMap;
import java.util.Locale;

/**
 * Holds the map bundle's translations (translations.json): names in the network's language mapped
 * to names in the secondary language. RouteViewModel.loadTranslations fills it.
 */
public final class TranslationManager {

    public static TranslationManager instance;

    // Variables
    /** The secondary language as a two- or three-letter code, e.g. "es" or "spa". */
    public String secondary;
    public HashMap<String, String> translations;

    public static synchronized TranslationManager getInstance() {
        if (instance == null) {
            instance = new TranslationManager();
        }
        return instance;
    }

    /** True once translations have been read. */
    public final boolean isLoaded() {
        return translations != null && !translations.isEmpty();
    }

    /** True when translations are loaded and the device language is the secondary language. */
    public final boolean isEnabled() {
        if (!isLoaded() || secondary == null) {
            return false;
        }
        Locale locale = Locale.getDefault();
        if (secondary.length() == 3) {
            return secondary.equalsIgnoreCase(locale.getISO3Language());
        }
        return secondary.equalsIgnoreCase(locale.getLanguage());
    }

    public final boolean isActive() {
        return isEnabled();
    }

    /** The translation of the text, or the text itself when there is none. */
    public final String translate(String text) {
        HashMap<String, String> map = translations;
        if (text == null || map == null) {
            return text;
        }
        String translated = map.get(text);
        return translated != null ? translated : text;
    }
}
