/*
 * Scores sentence pairs with Datahandler.sentimentanalyzing once the models are loaded for the
 * class. It checks the score, and the per-text SentimentValueCache that scoring leaves on the
 * SimilarityMatrix, field by field. The last test pins one exact score to guard the branch
 * described in its comment.
 */
package QuareNor;

import QuareNor.StanfordParser.SentimentValueCache;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.List;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

class SentimentScoringTest {

    @BeforeAll
    static void loadModels() throws Exception {
        // BeforeAll loads the models once for all tests in the class instead of before each test.
        Datahandler.loadModels();
    }

    @Test
    void scoringAPairHandsBackEveryStepsData() {
        SimilarityMatrix SMX = new SimilarityMatrix("I will look up the word in the dictionary.", "She looked up the address of Barack Obama.");
        double score = Datahandler.sentimentanalyzing(SMX);
        // The returned score is expected to be written into the matrix as well.
        assertEquals(score, SMX.getDistance());
        SentimentValueCache first = SMX.getCacheValue1();
        SentimentValueCache second = SMX.getCacheValue2();

        // tagged words and their distinct tags
        assertEquals("look/VB", first.getTaggedwordlist().get(0).get(2).toString());
        // Ten tokens, the full stop included.
        assertEquals(10, first.getCounter());
        assertTrue(first.getTgwlistIndex().containsValue("MD"));
        // trees, grammatical structures and dependencies
        assertEquals(1, first.getSentenceConstituencyParseList().size());
        assertEquals(1, first.getGs().size());
        assertFalse(first.getAllTypedDependencies().isEmpty());
        // sentiment trees, the classifier and the longest sentence
        assertEquals(1, first.getRnnPrediectClassMap().size());
        assertEquals(1, first.getSimpleSMXlist().size());
        assertEquals(1, first.getSimpleSMXlistVector().size());
        assertEquals(1, first.getClassifyRaw().size());
        // A single sentence makes the longest value its own length, 42 characters.
        assertEquals("I will look up the word in the dictionary.".length(), first.getLongest());
        // entities
        assertTrue(second.getnerEntities1().containsValue("Barack Obama"));
        assertTrue(second.getnerEntities2().containsValue("PERSON"));
        assertTrue(second.getnerEntityTokenTags().containsValue("NNP"));
        assertTrue(first.getnerEntities1().isEmpty());
        // stopwords
        assertEquals(List.of("will", "the", "in", "the"), List.copyOf(first.getStopwordTokens().values()));
        assertEquals(4, first.getPairCounter());
        // multi-word tokens: "look up" as it stands and inflected as "looked up"
        assertEquals(List.of("look_up"), List.copyOf(first.getstrTokenForm().values()));
        assertEquals(List.of("looked_up"), List.copyOf(second.getstrTokenForm().values()));
        assertEquals(List.of("v"), List.copyOf(second.getstrTokenGetEntry().values()));
        assertEquals(List.of("look", "up"), List.copyOf(second.getstrTokenGetiPart().values()));
        assertEquals(List.of("VB"), List.copyOf(second.getstrTokenEntryPOS().values()));
        assertEquals(List.of("VBD", "RP"), List.copyOf(second.getITokenMapTag().values()));
        assertEquals(List.of("look", "up"), List.copyOf(second.getstrTokenStems().values()));
        assertFalse(second.getEntryCounts().isEmpty());
        // First and second text each count one inflected multi-word token, negative for the plain
        // form and positive for the inflected one.
        assertEquals(1, first.getInflectedCounterNegative());
        assertEquals(1, second.getInflectedCounterPositive());
        assertEquals(1, second.getTokensCounter());
    }

    @Test
    void anIdenticalPairScoresAboveAnUnrelatedOne() {
        double identical = Datahandler.sentimentanalyzing(new SimilarityMatrix("The cat sat on the mat.", "The cat sat on the mat."));
        double unrelated = Datahandler.sentimentanalyzing(new SimilarityMatrix("hello there", "I love pizza so much, it is great!"));
        // Only the ordering is checked, so the test does not depend on exact score values.
        assertTrue(identical > unrelated, identical + " <= " + unrelated);
    }

    @Test
    void elementSumsOfBothSignsFarApartAreNotChargedAsClose() {
        // Against "Well played." the RNN node vectors of "Not good." and "Amazing." give element
        // sums of 88.56 and -39.59: a spread far above the 0.5 under which a negative minimum
        // costs 4500.
        assertEquals(114902.82, Datahandler.sentimentanalyzing(new SimilarityMatrix("Not good. Amazing.", "Well played.")), 0.01);
    }
}
