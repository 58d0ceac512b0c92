package matching;

/**
 * One candidate that matched a search, with its 0 to 100 similarity score.
 */
public final class FuzzyMatch {
    public final String text;
    public final int score;

    public FuzzyMatch(String text, int score) {
        this.text = text;
        this.score = score;
    }

    @Override
    public String toString() {
        return text + " (" + score + ")";
    }
}
