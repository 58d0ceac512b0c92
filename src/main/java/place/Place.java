package place;

/**
 * Something the user can search for, save or travel to: a station of the network (type
 * "cluster") or a point of interest (type "poi").
 */
public interface Place {

    /** "cluster" for a station, "poi" for a point of interest. */
    String getType();

    /** The name shown to the user, translated where translations are on. */
    String getDisplayName();

    /** The id the place is stored under. */
    String getIdentifier();

    String getId();

    /** The untranslated name. */
    String getName();

    /** The name the search list shows and matches against. */
    default String getSearchableName() {
        return getDisplayName();
    }

    /** The type saved with a recent search entry. */
    default String getKind() {
        return getType();
    }

    /** The code a shortcut opens at. */
    default String getCode() {
        return getIdentifier();
    }
}
