/*
 * Checks the edit distance on classic pairs, on equal texts, and on an empty input, where the
 * result is the other text's length.
 */
package QuareNor;

import static org.junit.jupiter.api.Assertions.assertEquals;

import org.junit.jupiter.api.Test;

class LevenshteinDistanceTest {

    @Test
    void countsTheFewestSingleCharacterEdits() {
        // kitten to sitting needs two substitutions and one insertion, which gives 3.
        assertEquals(3, new LevenshteinDistance("kitten", "sitting").computeLevenshteinDistance());
        assertEquals(2, new LevenshteinDistance("flaw", "lawn").computeLevenshteinDistance());
        assertEquals(0, new LevenshteinDistance("same text", "same text").computeLevenshteinDistance());
        assertEquals(4, new LevenshteinDistance("", "four").computeLevenshteinDistance());
        assertEquals(4, new LevenshteinDistance("four", "").computeLevenshteinDistance());
    }
}
