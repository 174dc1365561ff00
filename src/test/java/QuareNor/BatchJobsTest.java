/*
 * Runs Datahandler's two batch jobs against the test database that TestDatabase provides:
 * calculateStrings, which pairs words, and sentimentAnalyzingStringsToDB, which scores sentence
 * pairs. Each test seeds Sentences through DataMapper, runs the job on a fresh handler and checks
 * the SimilarityMatrix rows it reads back.
 */
package QuareNor;

import DataLayer.DataMapper;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.junit.jupiter.api.Test;

class BatchJobsTest extends TestDatabase {

    @Test
    void calculateStringsStoresTheWordPairsOfSentencesOneToFour() throws Exception {
        DataMapper.InsertMYSQLStrings(List.of("skip this", "good game", "good luck", "well played", "play more"));

        new Datahandler().calculateStrings();

        List<SimilarityMatrix> matrixes = DataMapper.getAllSementicMatrixes();
        Set<String> primaries = new HashSet<>();
        Set<Set<String>> pairs = new HashSet<>();
        for (SimilarityMatrix SMX : matrixes) {
            primaries.add(SMX.getPrimaryString());
            pairs.add(Set.of(SMX.getPrimaryString(), SMX.getSecondaryString()));
        }
        // Each word of sentences 1 to 4 (all but the first) is paired once with every other word.
        assertEquals(Set.of("good", "game", "luck", "well", "played", "play", "more"), primaries);
        // The nine distinct words give 36 unordered pairs; only skip–this has no word from
        // sentences 1 to 4, which leaves 35, written as 8+7+…+2.
        assertEquals(8 + 7 + 6 + 5 + 4 + 3 + 2, matrixes.size());
        // Equal sizes mean no pair is stored twice, in either order.
        assertEquals(matrixes.size(), pairs.size());
        // Words of the first sentence still appear, but only as the second string of a pair.
        assertTrue(pairs.contains(Set.of("played", "skip")));
    }

    @Test
    void sentimentAnalyzingStringsToDBStoresScoredMatrixesOfTheSentences() throws Exception {
        List<String> sentences = List.of("I like to play football with friends.", "Do you play football?", "My friends like the game.");
        List<String> strings = new ArrayList<>(sentences);
        // 3000 short fillers make the table large while the expected set below still holds only
        // pairs of the three sentences.
        strings.addAll(Collections.nCopies(3000, "ab"));
        DataMapper.InsertMYSQLStrings(strings);

        new Datahandler().sentimentAnalyzingStringsToDB();

        Set<List<String>> pairs = new HashSet<>();
        for (SimilarityMatrix SMX : DataMapper.getAllSementicMatrixes()) {
            pairs.add(List.of(SMX.getPrimaryString(), SMX.getSecondaryString()));
            assertTrue(SMX.getDistance() > -100);
            // Each stored distance must equal a fresh score of the same pair, so the job stores
            // sentimentanalyzing's result as it is.
            assertEquals(Datahandler.sentimentanalyzing(new SimilarityMatrix(SMX.getPrimaryString(), SMX.getSecondaryString())), SMX.getDistance());
        }
        // Each sentence is paired with itself and the sentences after it; the fillers are too short.
        Set<List<String>> expected = new HashSet<>();
        for (int i = 0; i < sentences.size(); i++) {
            // j starts at i, so each sentence is also paired with itself: three sentences give 6
            // expected pairs.
            for (int j = i; j < sentences.size(); j++) {
                expected.add(List.of(sentences.get(i), sentences.get(j)));
            }
        }
        assertEquals(expected, pairs);
    }
}
