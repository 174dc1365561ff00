/*
 * Computes the edit distance with two rows of the dynamic programme. For each i, previous holds
 * the distances from the first i-1 characters of lhs to every prefix of rhs, current is filled for
 * i, and then the rows swap, so memory grows with rhs only.
 */
package QuareNor;

/**
 * The edit distance of two texts: the fewest single-character insertions, deletions and
 * substitutions that turn one into the other.
 */
public class LevenshteinDistance {

    private final CharSequence lhs;
    private final CharSequence rhs;

    public LevenshteinDistance(CharSequence lhs, CharSequence rhs) {
        this.lhs = lhs;
        this.rhs = rhs;
    }

    public int computeLevenshteinDistance() {
        int[] previous = new int[rhs.length() + 1];
        int[] current = new int[rhs.length() + 1];
        for (int j = 0; j <= rhs.length(); j++) {
            previous[j] = j;
        }
        for (int i = 1; i <= lhs.length(); i++) {
            current[0] = i;
            for (int j = 1; j <= rhs.length(); j++) {
                int substitution = previous[j - 1] + (lhs.charAt(i - 1) == rhs.charAt(j - 1) ? 0 : 1);
                current[j] = Math.min(substitution, Math.min(previous[j], current[j - 1]) + 1);
            }
            int[] swap = previous;
            previous = current;
            current = swap;
        }
        // After the final swap the last filled row is in previous; with an empty lhs the loop
        // never runs and the result is rhs.length(), e.g. 4 for "four".
        return previous[rhs.length()];
    }
}
