package ratings;

/**
 * State of the ratings prompt: sessions are counted once per process (in the "RatingPrefs"
 * preferences), and an action that deserves the prompt marks the home screen's session.
 */
public final class RatingsPrompt {
    public static final String TAG = "RatingHandler";

    // Variables
    /** The session of this process has been counted. */
    public static boolean sessionCounted;
    /** An action that should bring the prompt happened in this session. */
    public boolean triggeredThisSession;
}
