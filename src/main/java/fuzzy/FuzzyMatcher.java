package fuzzy;

import java.util.ArrayList;
import java.util.Locale;

import consentmanager.DispatchHelper;
import matching.FuzzyMatch;

/**
 * Fuzzy search over names with the app's 0 to 100 similarity score (DispatchHelper.a): a name
 * scores its best match of the query against the whole name, against each word, and against each
 * run of as many characters as the query has, ignoring case. Names from {@link #CUTOFF} up are
 * kept, best first.
 */
public final class FuzzyMatcher {
    public static final int CUTOFF = 70;

    private FuzzyMatcher() {
    }

    public static ArrayList<FuzzyMatch> findMatches(ArrayList names, String query) {
        ArrayList<FuzzyMatch> matches = new ArrayList<>();
        if (query == null || query.trim().length() == 0) {
            return matches;
        }
        String needle = query.trim().toLowerCase(Locale.ROOT);
        DispatchHelper similarity = new DispatchHelper();
        for (Object item : names) {
            if (item == null) {
                continue;
            }
            String name = item.toString();
            int score = score(similarity, needle, name.toLowerCase(Locale.ROOT));
            if (score >= CUTOFF) {
                matches.add(new FuzzyMatch(name, score));
            }
        }
        matches.sort((a, b) -> Integer.compare(b.score, a.score));
        return matches;
    }

    static int score(DispatchHelper similarity, String needle, String name) {
        if (name.length() == 0) {
            return 0;
        }
        if (name.contains(needle)) {
            return 100;
        }
        int best = similarity.a(needle, name);
        for (String word : name.split("[\\s\\-/(),.]+")) {
            if (word.length() > 0) {
                best = Math.max(best, similarity.a(needle, word));
            }
        }
        if (needle.length() < name.length()) {
            for (int start = 0; start + needle.length() <= name.length(); start++) {
                best = Math.max(best, similarity.a(needle, name.substring(start, start + needle.length())));
            }
        }
        return best;
    }
}
