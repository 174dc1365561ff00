/*
 * A per-text container that scoring fills and the scorer later reads. Most of the analysis results
 * go into maps keyed 1..n through add, which uses the map's current size as the next key. A few
 * results are instead whole lists set by reference, and a collection of dependencies grows with
 * each call. Counters are plain ints that default to 0 until their setters run. Every getter
 * returns the live map or list, not a copy, so changes a caller makes through a getter go straight
 * into this cache.
 */
package QuareNor.StanfordParser;

import com.google.common.collect.MapMaker;

import edu.stanford.nlp.ling.CoreLabel;
import edu.stanford.nlp.ling.TaggedWord;
import edu.stanford.nlp.trees.GrammaticalStructure;
import edu.stanford.nlp.trees.Tree;
import edu.stanford.nlp.trees.TypedDependency;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.concurrent.ConcurrentMap;

import org.ejml.simple.SimpleMatrix;

/**
 * Everything SentimentAnalyzerTest computes for one text, so that a text analysed once can be
 * scored against others without analysing it again. Each map is keyed 1..n in the order its values
 * were added.
 */
public class SentimentValueCache {

    /**
     * The analysed text, fixed at construction.
     */
    private final String sentence;
    /**
     * Replaced wholesale by setTaggedwords, which keeps the caller's list rather than a copy; the
     * first inner list holds the tagged words of the first sentence.
     */
    private List<List<TaggedWord>> taggedwordlist = new ArrayList<>();
    private int counter;
    /**
     * Tags of the tagged words; the scoring test expects MD among them for a sentence containing
     * "will".
     */
    private final ConcurrentMap<Integer, String> tgwlistIndex = newMap();
    private final ConcurrentMap<Integer, Tree> sentenceConstituencyParseList = newMap();
    /**
     * An ArrayList, so each addTypedDependencies call appends and repeats are kept.
     */
    private final Collection<TypedDependency> allTypedDependencies = new ArrayList<>();
    /**
     * One entry per grammatical structure added; a one-sentence text gives one entry.
     */
    private final ConcurrentMap<Integer, GrammaticalStructure> gs = newMap();
    private final ConcurrentMap<Integer, Integer> rnnPrediectClassMap = newMap();
    /**
     * simpleSMXlist and simpleSMXlistVector each get one matrix per added prediction or node
     * vector, keyed in step with the order of the add calls.
     */
    private final ConcurrentMap<Integer, SimpleMatrix> simpleSMXlist = newMap();
    private final ConcurrentMap<Integer, SimpleMatrix> simpleSMXlistVector = newMap();
    /**
     * Like taggedwordlist, set by reference through setClassifyRaw; a one-sentence text gives one
     * inner list.
     */
    private List<List<CoreLabel>> classifyRaw = new ArrayList<>();
    /**
     * SentimentScoringTest expects the character length of the text, 42, for its one-sentence
     * first string.
     */
    private int longest;
    private int mainSentiment;
    /**
     * The scoring test expects inflectedCounterNegative to be 1 for "look up" as written and
     * inflectedCounterPositive to be 1 for "looked up".
     */
    private int inflectedCounterPositive;
    private int inflectedCounterNegative;
    private int markedContinuousCounter;
    private int unmarkedPatternCounter;
    private int markedContiniousCounterEntries;
    private int anotatorcounter;
    private int tokensCounter;
    private int pairCounter;
    /**
     * Multi-word token forms, joined by an underscore as they stand in the text, e.g. look_up or
     * looked_up.
     */
    private final ConcurrentMap<Integer, String> strTokenForm = newMap();
    private final ConcurrentMap<Integer, String> strTokenGetEntry = newMap();
    /**
     * For "looked up" the tests expect the parts look and up, the POS entry VB, the token tags VBD
     * and RP, and the stems look and up.
     */
    private final ConcurrentMap<Integer, String> strTokenGetiPart = newMap();
    private final ConcurrentMap<Integer, String> strTokenEntryPOS = newMap();
    private final ConcurrentMap<Integer, Integer> entryCounts = newMap();
    private final ConcurrentMap<Integer, String> ITokenMapTag = newMap();
    private final ConcurrentMap<Integer, String> strTokenStems = newMap();
    private final ConcurrentMap<Integer, String> nerEntityTokenTags = newMap();
    /**
     * nerEntities1 and nerEntities2 are filled in step, e.g. "Barack Obama" and PERSON under the
     * same key.
     */
    private final ConcurrentMap<Integer, String> nerEntities1 = newMap();
    private final ConcurrentMap<Integer, String> nerEntities2 = newMap();
    /**
     * Stopword tokens in order of occurrence with repeats kept, e.g. will, the, in, the.
     */
    private final ConcurrentMap<Integer, String> stopwordTokens = newMap();
    private final ConcurrentMap<Integer, String> stopWordLemma = newMap();

    public SentimentValueCache(String sentence) {
        this.sentence = sentence;
    }

    /**
     * concurrencyLevel(2) only tells Guava to expect about two threads updating at once; it sets
     * no limit on threads.
     */
    private static <V> ConcurrentMap<Integer, V> newMap() {
        return new MapMaker().concurrencyLevel(2).makeMap();
    }

    /**
     * The next key is size()+1, so a map that has only ever been added to holds keys 1..n in call
     * order; after three adds, a fourth value lands under key 4. Removing an entry through a
     * getter's live map would shrink size() and make the next add replace an existing key.
     */
    private static <V> void add(ConcurrentMap<Integer, V> map, V value) {
        map.put(map.size() + 1, value);
    }

    public List<List<TaggedWord>> getTaggedwordlist() {
        return taggedwordlist;
    }

    public void setTaggedwords(List<List<TaggedWord>> taggedwordlist) {
        this.taggedwordlist = taggedwordlist;
    }

    public int getCounter() {
        return counter;
    }

    public void setCounter(int counter) {
        this.counter = counter;
    }

    public ConcurrentMap<Integer, String> getTgwlistIndex() {
        return tgwlistIndex;
    }

    public void addTgwlistIndex(String tag) {
        add(tgwlistIndex, tag);
    }

    public ConcurrentMap<Integer, Tree> getSentenceConstituencyParseList() {
        return sentenceConstituencyParseList;
    }

    public void addSentenceConstituencyParse(Tree tree) {
        add(sentenceConstituencyParseList, tree);
    }

    public Collection<TypedDependency> getAllTypedDependencies() {
        return allTypedDependencies;
    }

    /**
     * Appends every given dependency; the argument is not kept itself.
     */
    public void addTypedDependencies(Collection<TypedDependency> typedDependencies) {
        allTypedDependencies.addAll(typedDependencies);
    }

    public ConcurrentMap<Integer, GrammaticalStructure> getGs() {
        return gs;
    }

    public void addGS(GrammaticalStructure structure) {
        add(gs, structure);
    }

    public ConcurrentMap<Integer, Integer> getRnnPrediectClassMap() {
        return rnnPrediectClassMap;
    }

    public void addRNNPredictClass(int predictedClass) {
        add(rnnPrediectClassMap, predictedClass);
    }

    public ConcurrentMap<Integer, SimpleMatrix> getSimpleSMXlist() {
        return simpleSMXlist;
    }

    public void addSimpleMatrix(SimpleMatrix predictions) {
        add(simpleSMXlist, predictions);
    }

    public ConcurrentMap<Integer, SimpleMatrix> getSimpleSMXlistVector() {
        return simpleSMXlistVector;
    }

    public void addSimpleMatrixVector(SimpleMatrix nodeVector) {
        add(simpleSMXlistVector, nodeVector);
    }

    public List<List<CoreLabel>> getClassifyRaw() {
        return classifyRaw;
    }

    public void setClassifyRaw(List<List<CoreLabel>> classifyRaw) {
        this.classifyRaw = classifyRaw;
    }

    public int getLongest() {
        return longest;
    }

    public void setLongest(int longest) {
        this.longest = longest;
    }

    public int getMainSentiment() {
        return mainSentiment;
    }

    public void setMainSentiment(int mainSentiment) {
        this.mainSentiment = mainSentiment;
    }

    public int getInflectedCounterPositive() {
        return inflectedCounterPositive;
    }

    public void setInflectedCounterPositive(int inflectedCounterPositive) {
        this.inflectedCounterPositive = inflectedCounterPositive;
    }

    public int getInflectedCounterNegative() {
        return inflectedCounterNegative;
    }

    public void setInflectedCounterNegative(int inflectedCounterNegative) {
        this.inflectedCounterNegative = inflectedCounterNegative;
    }

    public int getMarkedContinuousCounter() {
        return markedContinuousCounter;
    }

    public void setMarkedContinuousCounter(int markedContinuousCounter) {
        this.markedContinuousCounter = markedContinuousCounter;
    }

    public int getUnmarkedPatternCounter() {
        return unmarkedPatternCounter;
    }

    public void setUnmarkedPatternCounter(int unmarkedPatternCounter) {
        this.unmarkedPatternCounter = unmarkedPatternCounter;
    }

    public int getMarkedContiniousCounterEntries() {
        return markedContiniousCounterEntries;
    }

    public void setMarkedContiniousCounterEntries(int markedContiniousCounterEntries) {
        this.markedContiniousCounterEntries = markedContiniousCounterEntries;
    }

    public int getAnotatorcounter() {
        return anotatorcounter;
    }

    public void setAnotatorcounter(int anotatorcounter) {
        this.anotatorcounter = anotatorcounter;
    }

    public int getTokensCounter() {
        return tokensCounter;
    }

    public void setTokensCounter(int tokensCounter) {
        this.tokensCounter = tokensCounter;
    }

    public int getPairCounter() {
        return pairCounter;
    }

    public void setPairCounter(int pairCounter) {
        this.pairCounter = pairCounter;
    }

    public ConcurrentMap<Integer, String> getstrTokenForm() {
        return strTokenForm;
    }

    public void addstrTokenForm(String form) {
        add(strTokenForm, form);
    }

    public ConcurrentMap<Integer, String> getstrTokenGetEntry() {
        return strTokenGetEntry;
    }

    public void addstrTokenGetEntry(String entry) {
        add(strTokenGetEntry, entry);
    }

    public ConcurrentMap<Integer, String> getstrTokenGetiPart() {
        return strTokenGetiPart;
    }

    public void addstrTokenGetiPart(String part) {
        add(strTokenGetiPart, part);
    }

    public ConcurrentMap<Integer, String> getstrTokenEntryPOS() {
        return strTokenEntryPOS;
    }

    public void addstrTokenEntryPOS(String prefix) {
        add(strTokenEntryPOS, prefix);
    }

    public ConcurrentMap<Integer, Integer> getEntryCounts() {
        return entryCounts;
    }

    public void addEntryCounts(int count) {
        add(entryCounts, count);
    }

    public ConcurrentMap<Integer, String> getITokenMapTag() {
        return ITokenMapTag;
    }

    public void addITokenMapTag(String tag) {
        add(ITokenMapTag, tag);
    }

    public ConcurrentMap<Integer, String> getstrTokenStems() {
        return strTokenStems;
    }

    public void addstrTokenStems(String stem) {
        add(strTokenStems, stem);
    }

    public ConcurrentMap<Integer, String> getnerEntityTokenTags() {
        return nerEntityTokenTags;
    }

    public void addnerEntityTokenTags(String tag) {
        add(nerEntityTokenTags, tag);
    }

    public ConcurrentMap<Integer, String> getnerEntities1() {
        return nerEntities1;
    }

    public void addNEREntities1(String entityText) {
        add(nerEntities1, entityText);
    }

    public ConcurrentMap<Integer, String> getnerEntities2() {
        return nerEntities2;
    }

    public void addNEREntities2(String entityType) {
        add(nerEntities2, entityType);
    }

    public ConcurrentMap<Integer, String> getStopwordTokens() {
        return stopwordTokens;
    }

    public void addstopwordTokens(String word) {
        add(stopwordTokens, word);
    }

    public ConcurrentMap<Integer, String> getStopWordLemma() {
        return stopWordLemma;
    }

    public void addStopWordLemma(String lemma) {
        add(stopWordLemma, lemma);
    }
}
