/*
 * Drives a Datahandler the way Main does, against the test database: records handed in through
 * MessageResponseHandler, the two update checks, and getResponseMsg over stored matrices. Storing
 * runs on the handler's worker threads, so the tests poll the database instead of reading once.
 */
package QuareNor;

import DataLayer.DataMapper;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;

import org.junit.jupiter.api.Test;

/** The handler as the start drives it: messages in, strings and matrices stored, answers out. */
class ChatTest extends TestDatabase {

    // The handler's workers run on their own threads: wait until what they store is there.
    private static <T extends List<?>> T awaitNonEmpty(Callable<T> read) throws Exception {
        // 600 tries at 100 ms wait about a minute; the read after the loop returns whatever is
        // there, even if empty, so the caller's assertion reports the timeout.
        for (int i = 0; i < 600; i++) {
            T value = read.call();
            if (!value.isEmpty()) {
                return value;
            }
            Thread.sleep(100);
        }
        return read.call();
    }

    @Test
    void handedInRecordIsCleanedAndStored() throws Exception {
        Datahandler handler = new Datahandler();
        handler.initiateMYSQL();
        MessageResponseHandler.getStr().addAll(List.of("Message{content: (Terrorist) nice shot mate}",
                "Message{content: !play despacito}", "Message{content: ok}"));

        handler.checkIfUpdateStrings();

        // The shared list is already empty when checkIfUpdateStrings returns, even though the
        // storing happens later on a worker.
        assertTrue(MessageResponseHandler.getStr().isEmpty());
        // Of the three records only the text without its bracketed prefix is expected to be
        // stored; the bang command and ok are dropped.
        assertEquals(List.of("nice shot mate"), awaitNonEmpty(DataMapper::getAllStrings));
    }

    @Test
    void storedStringsArePairedScoredAndStored() throws Exception {
        List<String> strings = List.of("I like to play football with friends.", "Do you play football?", "My friends like the game.");
        DataMapper.InsertMYSQLStrings(strings);
        Map<String, Double> expected = new HashMap<>();
        for (int i = 0; i < strings.size(); i++) {
            for (int j = i + 1; j < strings.size(); j++) {
                double score = Datahandler.sentimentanalyzing(new SimilarityMatrix(strings.get(i), strings.get(j)));
                // Only pairs scoring above -100 are expected to be stored.
                if (score > -100) {
                    expected.put(strings.get(i) + " | " + strings.get(j), score);
                }
            }
        }
        // Requires at least two qualifying pairs and prints the scores otherwise.
        assertTrue(expected.size() > 1, expected.toString());
        Datahandler handler = new Datahandler();
        handler.initiateMYSQL();

        handler.checkIfUpdateMatrixes();

        Map<String, Double> stored = new HashMap<>();
        // Polls until as many distinct pairs as expected are stored, or about a minute has passed.
        for (int i = 0; i < 600 && stored.size() < expected.size(); i++) {
            Thread.sleep(100);
            for (SimilarityMatrix SMX : DataMapper.getAllSementicMatrixes()) {
                List<String> pair = new ArrayList<>(List.of(SMX.getPrimaryString(), SMX.getSecondaryString()));
                // Sorting each pair by its position in strings makes the key the same whichever
                // text the handler stored as primary.
                pair.sort((a, b) -> strings.indexOf(a) - strings.indexOf(b));
                stored.put(String.join(" | ", pair), SMX.getDistance());
            }
        }
        assertEquals(expected, stored);
    }

    @Test
    void answersWithTheSecondaryOfTheMatchingPrimary() throws Exception {
        SimilarityMatrix fine = new SimilarityMatrix("how are you doing today", "I am fine thanks");
        fine.setDistance(500);
        SimilarityMatrix nothing = new SimilarityMatrix("how are you doing today", "nothing much");
        nothing.setDistance(100);
        SimilarityMatrix football = new SimilarityMatrix("I like football", "football is great fun");
        football.setDistance(300);
        DataMapper.insertSementicMatrixes(List.of(fine, nothing, football));
        Datahandler handler = new Datahandler();
        handler.initiateMYSQL();

        // "how are you" matches the primary of two rows; the expected answer is the secondary of
        // the row with the higher distance, 500 over 100.
        assertEquals("I am fine thanks", handler.getResponseMsg("how are you"));
        assertEquals("football is great fun", handler.getResponseMsg("football match tonight"));
        // Input sharing no word with any stored row is expected to get the fixed fallback text.
        assertEquals("robin this is not working AAAAAAAAAAAAAA", handler.getResponseMsg("zzz qqq"));
    }
}
