/*
 * Runs as a CoreNLP pipeline step. For each token it looks up the lower-cased word and the
 * lower-cased lemma in Lucene's English stop-word set, and stores the two booleans as a Pair on
 * the token under this class as the key. requires() names tokens and lemmas so the pipeline runs
 * it after them, and requirementsSatisfied() offers the class itself for later steps.
 * getStopWordList is a separate static helper that builds a read-only set from a comma-separated
 * list.
 */
package QuareNor;

import edu.stanford.nlp.ling.CoreAnnotation;
import edu.stanford.nlp.ling.CoreAnnotations;
import edu.stanford.nlp.ling.CoreLabel;
import edu.stanford.nlp.pipeline.Annotation;
import edu.stanford.nlp.pipeline.Annotator;
import edu.stanford.nlp.util.ErasureUtils;
import edu.stanford.nlp.util.Pair;

import java.util.Collections;
import java.util.Set;

import org.apache.lucene.analysis.CharArraySet;
import org.apache.lucene.analysis.core.StopAnalyzer;

/**
 * Marks each token with a pair: whether its word is an English stopword, and whether its lemma
 * is one. The annotator is also the key under which the pair is stored on the token.
 */
public class StopwordAnnotator implements Annotator, CoreAnnotation<Pair<Boolean, Boolean>> {

    private final CharArraySet stopwords = StopAnalyzer.ENGLISH_STOP_WORDS_SET;

    /**
     * Splits on commas and trims each term, so "a, the ,an" gives a, the and an; ignoreCase
     * decides whether lookups in the returned set ignore case.
     */
    public static CharArraySet getStopWordList(String stopwordList, boolean ignoreCase) {
        String[] terms = stopwordList.split(",");
        CharArraySet stopWordList = new CharArraySet(terms.length, ignoreCase);
        for (String term : terms) {
            stopWordList.add(term.trim());
        }
        return CharArraySet.unmodifiableSet(stopWordList);
    }

    @Override
    public void annotate(Annotation annotation) {
        for (CoreLabel token : annotation.get(CoreAnnotations.TokensAnnotation.class)) {
            // Both the word and the lemma are lower-cased before the lookup, so a capitalised
            // "The" at the start of a sentence matches like "the".
            boolean word = stopwords.contains(token.word().toLowerCase());
            boolean lemma = stopwords.contains(token.lemma().toLowerCase());
            token.set(StopwordAnnotator.class, new Pair<>(word, lemma));
        }
    }

    @Override
    public Set<Class<? extends CoreAnnotation>> requirementsSatisfied() {
        return Collections.singleton(StopwordAnnotator.class);
    }

    @Override
    public Set<Class<? extends CoreAnnotation>> requires() {
        return Set.of(CoreAnnotations.TokensAnnotation.class, CoreAnnotations.LemmaAnnotation.class);
    }

    @Override
    public Class<Pair<Boolean, Boolean>> getType() {
        // A class literal cannot carry type arguments, so Pair.class is cast to the parameterised
        // type.
        return ErasureUtils.uncheckedCast(Pair.class);
    }
}
