/*
 * Checks StopwordAnnotator in two ways. First, the list built from a comma-separated string
 * matches regardless of case only when the flag is true. Second, once the models are loaded,
 * annotating a sentence gives each token a pair of booleans, one for its word and one for its
 * lemma.
 */
package QuareNor;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import edu.stanford.nlp.ling.CoreAnnotations;
import edu.stanford.nlp.ling.CoreLabel;
import edu.stanford.nlp.util.Pair;

import java.util.ArrayList;
import java.util.List;

import org.apache.lucene.analysis.CharArraySet;
import org.junit.jupiter.api.Test;

class StopwordAnnotatorTest {

    @Test
    void stopWordListIgnoresCaseOnlyWhenAsked() {
        // The space after the first comma tests that an entry preceded by whitespace still
        // matches, as the assertion on "THE" requires.
        CharArraySet ignoring = StopwordAnnotator.getStopWordList("Start, the,A", true);
        assertTrue(ignoring.contains("start"));
        assertTrue(ignoring.contains("THE"));
        assertTrue(ignoring.contains("a"));
        CharArraySet exact = StopwordAnnotator.getStopWordList("Start,the", false);
        assertTrue(exact.contains("Start"));
        assertFalse(exact.contains("start"));
    }

    @Test
    void marksWhetherWordAndLemmaAreStopwords() throws Exception {
        Datahandler.loadModels();
        List<Pair<Boolean, Boolean>> marks = new ArrayList<>();
        for (CoreLabel token : Datahandler.annotate("The cats are being fed.").get(CoreAnnotations.TokensAnnotation.class)) {
            marks.add(token.get(StopwordAnnotator.class));
        }
        // The six pairs follow the tokens The, cats, are, being, fed and the final period. "being"
        // is not a stopword itself, but its lemma "be" is, which gives (false, true).
        assertEquals(List.of(new Pair<>(true, true), new Pair<>(false, false), new Pair<>(true, true),
                new Pair<>(false, true), new Pair<>(false, false), new Pair<>(false, false)), marks);
    }
}
