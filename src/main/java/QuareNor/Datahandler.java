/*
 * Keeps in memory the stored chat messages and the scored message pairs (SimilarityMatrix), grows
 * both in background threads, and answers a message with the stored reply whose pair best fits it.
 * loadModels has to run first, because it fills the static tagger, parser, classifier and pipeline
 * that annotate, sentimentanalyzing, getResponseMsg and removeSlacks read. initiateMYSQL then
 * loads StringCache, SimilaritySMXList and the pair multimap from DataMapper. After that,
 * checkIfUpdateStrings moves collected messages through a chain of text filters into the database
 * and StringCache, and checkIfUpdateMatrixes pairs batches of cached strings, scores them and
 * writes the new pairs back. These threads coordinate through the updatePermitted flag, the
 * threadCounter of pending inserts and the synchronized collections.
 */
package QuareNor;

import DataLayer.DataMapper;

import QuareNor.StanfordParser.SentimentAnalyzerTest;

import com.google.common.base.Stopwatch;
import com.google.common.collect.ArrayListMultimap;
import com.google.common.collect.MapMaker;
import com.google.common.collect.Multimap;
import com.google.common.collect.Multimaps;

import edu.stanford.nlp.ie.AbstractSequenceClassifier;
import edu.stanford.nlp.ie.NERClassifierCombiner;
import edu.stanford.nlp.ie.crf.CRFClassifier;
import edu.stanford.nlp.ling.CoreLabel;
import edu.stanford.nlp.ling.HasWord;
import edu.stanford.nlp.ling.TaggedWord;
import edu.stanford.nlp.parser.lexparser.LexicalizedParser;
import edu.stanford.nlp.parser.shiftreduce.ShiftReduceParser;
import edu.stanford.nlp.pipeline.Annotation;
import edu.stanford.nlp.pipeline.AnnotationPipeline;
import edu.stanford.nlp.pipeline.BinarizerAnnotator;
import edu.stanford.nlp.pipeline.CoreDocument;
import edu.stanford.nlp.pipeline.EntityMentionsAnnotator;
import edu.stanford.nlp.pipeline.JMWEAnnotator;
import edu.stanford.nlp.pipeline.MorphaAnnotator;
import edu.stanford.nlp.pipeline.NERCombinerAnnotator;
import edu.stanford.nlp.pipeline.POSTaggerAnnotator;
import edu.stanford.nlp.pipeline.ParserAnnotator;
import edu.stanford.nlp.pipeline.SentimentAnnotator;
import edu.stanford.nlp.pipeline.TokenizerAnnotator;
import edu.stanford.nlp.pipeline.WordsToSentencesAnnotator;
import edu.stanford.nlp.process.DocumentPreprocessor;
import edu.stanford.nlp.tagger.maxent.MaxentTagger;
import edu.stanford.nlp.trees.GrammaticalStructureFactory;
import edu.stanford.nlp.trees.PennTreebankLanguagePack;
import edu.stanford.nlp.trees.Tree;
import edu.stanford.nlp.trees.TreebankLanguagePack;

import java.io.IOException;
import java.io.StringReader;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.concurrent.ConcurrentMap;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.function.Predicate;
import java.util.logging.Level;
import java.util.logging.Logger;

public class Datahandler {

    /**
     * 600 seconds: the minimum gap between two runs of checkIfUpdateStrings.
     */
    public static final long EXPIRE_TIME_IN_SECONDS = TimeUnit.SECONDS.convert(10, TimeUnit.MINUTES);
    /**
     * 36000 seconds: once stopwatch1 passes this, checkIfUpdateMatrixes reloads the pair list from
     * the database.
     */
    public static final long EXPIRE_TIME_IN_SECONDS1 = TimeUnit.SECONDS.convert(10, TimeUnit.HOURS);
    /**
     * Built when the class loads; the constructor only creates the string map and touches no
     * database.
     */
    public static Datahandler instance = new Datahandler();
    /**
     * Start index into the string snapshot for the next pairing batch. Each batch advances it by
     * 50, and it goes back to 0 after the batch that reaches the end of the list. It is static and
     * is written by the pairing thread without a lock.
     */
    public static int SemeticsUpdateCount = 0;
    /**
     * Counts insert threads started by pairing batches; each thread decrements it once its insert
     * returns. The ten-hour reload waits for zero.
     */
    public static final AtomicInteger threadCounter = new AtomicInteger();
    /**
     * False until initiateMYSQL finishes and while a pairing batch runs, so checkIfUpdateMatrixes
     * cannot start a second batch on top of a running one.
     */
    private volatile boolean updatePermitted;
    /**
     * Set true in a call where the long interval has passed, even when the reload itself is
     * postponed, which keeps that call from starting a pairing batch.
     */
    private volatile boolean RefreshMatrixFromDB;
    /**
     * Message text keyed by number. Keys 0..n-1 come from the database, and later messages are
     * numbered from the map's size plus one.
     */
    private final ConcurrentMap<Integer, String> StringCache;
    /**
     * Holds primary to secondary for every known pair. It is used to skip pairs already scored,
     * and its keys are the lookup texts in getResponseMsg. It is only ever added to.
     */
    private final Multimap<String, String> SimilarityStringMultiCache = Multimaps.synchronizedMultimap(ArrayListMultimap.create());
    /**
     * Every scored pair. It is replaced whole on load and reload and appended to by the pairing
     * thread; being volatile, a replacement is seen by the other threads.
     */
    private volatile List<SimilarityMatrix> SimilaritySMXList = Collections.synchronizedList(new ArrayList<>());
    /**
     * Unstarted, so the first checkIfUpdateStrings call runs at once.
     */
    private final Stopwatch stopwatch = Stopwatch.createUnstarted();
    /**
     * Already running at construction, so the first reload comes ten hours after the instance is
     * created.
     */
    private final Stopwatch stopwatch1 = Stopwatch.createStarted();
    /**
     * The model fields stay null until loadModels has run.
     */
    private static MaxentTagger tagger;
    private static ShiftReduceParser model;
    private static AbstractSequenceClassifier<CoreLabel> classifier;
    private static GrammaticalStructureFactory gsf;
    private static AnnotationPipeline pipeline;

    public Datahandler() {

        // Gives a concurrent map; the writers are the startup load and the checkIfUpdateStrings
        // worker.
        StringCache = new MapMaker().concurrencyLevel(2).makeMap();
    }

    /**
     * Loads the models once, and one pipeline over them whose annotation carries all that
     * SentimentAnalyzerTest reads: sentences, tagged and lemmatised tokens, entity mentions, parse
     * and sentiment trees, the stopword pair and the multi-word expressions.
     */
    public static synchronized void loadModels() throws Exception {
        // Makes the method idempotent. Because the method is synchronized, concurrent callers load
        // the models only once.
        if (pipeline != null) {
            return;
        }
        tagger = new MaxentTagger("edu/stanford/nlp/models/pos-tagger/english-left3words-distsim.tagger");
        model = ShiftReduceParser.loadModel("edu/stanford/nlp/models/srparser/englishSR.ser.gz");
        classifier = CRFClassifier.getClassifier("edu/stanford/nlp/models/ner/english.all.3class.distsim.crf.ser.gz");
        gsf = new PennTreebankLanguagePack().grammaticalStructureFactory();
        AnnotationPipeline annotators = new AnnotationPipeline();
        // The order matters, since each annotator reads what the earlier ones added: sentences
        // need tokens, the tagger needs sentences, lemmas and entities need POS tags, the parser
        // needs tagged sentences, and sentiment needs the binarized parse trees.
        annotators.addAnnotator(new TokenizerAnnotator(false, "en"));
        annotators.addAnnotator(new WordsToSentencesAnnotator(false));
        annotators.addAnnotator(new POSTaggerAnnotator(tagger));
        annotators.addAnnotator(new MorphaAnnotator(false));
        annotators.addAnnotator(new NERCombinerAnnotator(new NERClassifierCombiner(false, false, classifier), false));
        annotators.addAnnotator(new EntityMentionsAnnotator());
        annotators.addAnnotator(new ParserAnnotator(model, false, -1));
        annotators.addAnnotator(new BinarizerAnnotator("binarizer", new Properties()));
        annotators.addAnnotator(new SentimentAnnotator("sentiment", new Properties()));
        annotators.addAnnotator(new StopwordAnnotator());
        annotators.addAnnotator(new JMWEAnnotator());
        // Assigned last. If any load throws, pipeline stays null, so the check at the top retries
        // the whole load on the next call.
        pipeline = annotators;
    }

    /**
     * Each getter returns null until loadModels has run.
     */
    public static MaxentTagger getTagger() {
        return tagger;
    }

    public static ShiftReduceParser getModel() {
        return model;
    }

    public static AbstractSequenceClassifier<CoreLabel> getClassifier() {
        return classifier;
    }

    public static GrammaticalStructureFactory getGsf() {
        return gsf;
    }

    /**
     * Needs loadModels to have run. Runs every annotator on a fresh Annotation of the text.
     */
    static Annotation annotate(String text) {
        Annotation annotation = new Annotation(text);
        pipeline.annotate(annotation);
        return annotation;
    }

    // Scores a pair as SentimentAnalyzerTest offers it: one pipeline annotation of each text
    // serves every step.
    static double sentimentanalyzing(SimilarityMatrix SMX) {
        Annotation annotation1 = annotate(SMX.getPrimaryString());
        Annotation annotation2 = annotate(SMX.getSecondaryString());
        // call() runs here on the caller's thread; the pair's score is the distance of the
        // returned object.
        return new SentimentAnalyzerTest(SMX.getPrimaryString(), SMX.getSecondaryString(), SMX, annotation1, annotation2, annotation1, annotation2,
                annotation1, annotation2, new CoreDocument(annotation1), new CoreDocument(annotation2), null, null).call().getDistance();
    }

    /**
     * Adds each pair whose exact primary/secondary entry is missing. The reverse pair (b, a)
     * counts as a different entry.
     */
    private void getMatrixCache(List<SimilarityMatrix> Similaritylist) throws SQLException, IOException, CustomError {
        //Put every primary/secondary pair not yet cached into the multimap cache
        Similaritylist.stream().filter(SMX -> !SimilarityStringMultiCache.containsEntry(SMX.getPrimaryString(), SMX.getSecondaryString())).forEachOrdered(SMX -> {
            SimilarityStringMultiCache.put(SMX.getPrimaryString(), SMX.getSecondaryString());
        });

    }

    /**
     * Numbers the stored strings 0, 1, 2 … in the order DataMapper returns them; the LinkedHashMap
     * keeps that order.
     */
    private Map<Integer, String> getCache() throws SQLException, IOException, CustomError {
        List<String> strlist = DataMapper.getAllStrings();
        Map<Integer, String> LHM = new LinkedHashMap<>();
        int i = 0;
        for (String item : strlist) {
            LHM.put(i, item);
            i++;
        }
        return LHM;
    }

    /**
     * A CustomError is logged, and updatePermitted is still set, so pairing can start with
     * whatever loaded. An SQLException or IOException leaves the method before the flag is set, so
     * pairing never starts.
     */
    public void initiateMYSQL() throws SQLException, IOException {
        try {
            DataMapper.createTables();
            //Updating REAL UserMessageMap 
            StringCache.putAll(getCache());
            //Updating REAL WSMatrixMap
            SimilaritySMXList = Collections.synchronizedList(DataMapper.getAllSementicMatrixes());
            getMatrixCache(SimilaritySMXList);
        } catch (CustomError ex) {
            Logger.getLogger(Datahandler.class.getName()).log(Level.SEVERE, null, ex);
        }
        updatePermitted = true;
    }

    /**
     * Synchronized, so the reload check and the flag handoff never overlap between callers; the
     * batch itself runs on its own thread.
     */
    public synchronized void checkIfUpdateMatrixes() {

        // Reset on each call, so a refresh only blocks pairing within the call that detects it.
        RefreshMatrixFromDB = false;

        if (stopwatch1.elapsed(TimeUnit.SECONDS) >= EXPIRE_TIME_IN_SECONDS1) {
            RefreshMatrixFromDB = true;
            // The reload is skipped while inserts are pending. stopwatch1 keeps running, so every
            // later call retries it and blocks new batches until the reload succeeds.
            if (threadCounter.get() == 0) {
                try {
                    SimilaritySMXList = Collections.synchronizedList(DataMapper.getAllSementicMatrixes());
                    // A copy is streamed so that appends from a running pairing thread cannot
                    // disturb the iteration.
                    getMatrixCache(new ArrayList<>(SimilaritySMXList));
                    // The interval restarts only after a successful reload; on an error the next
                    // call tries again.
                    stopwatch1.reset().start();
                } catch (CustomError | SQLException | IOException ex) {
                    Logger.getLogger(Datahandler.class.getName()).log(Level.SEVERE, null, ex);
                }
            }

        }

        if (updatePermitted && !RefreshMatrixFromDB) {

            updatePermitted = false;

            new Thread(() -> {
                // A snapshot taken in the map's iteration order, which the key numbers do not fix.
                List<String> strList = new ArrayList<>(StringCache.values());
                int beginindex = SemeticsUpdateCount;

                boolean reset = false;
                SemeticsUpdateCount = SemeticsUpdateCount + 50;
                // Example with 120 strings: when the count is 50, the window is 50..100. When it
                // is 100, 150 exceeds 120, so the window is 100..120 and reset is set, and the
                // next batch starts at 0.
                if (strList.size() < SemeticsUpdateCount) {
                    SemeticsUpdateCount = strList.size();
                    reset = true;
                }
                int endindex = SemeticsUpdateCount;
                final List<SimilarityMatrix> matrixUpdateList = new ArrayList<>();
                // Each string in the window is scored against every other string in the snapshot,
                // which costs up to 50 × n pipeline runs per batch.
                for (String first : strList.subList(beginindex, endindex)) {
                    for (String second : strList) {

                        // Identical texts are never paired, even when they sit under different
                        // keys.
                        if (!first.equals(second)) {
                            // A pair is skipped when it is already cached in either direction.
                            if (!SimilarityStringMultiCache.containsEntry(first, second) && !SimilarityStringMultiCache.containsEntry(second, first)) {
                                SimilarityMatrix SMX = new SimilarityMatrix(first, second);
                                // -100 is the floor; only scores above it are kept.
                                double s = -100;
                                double score = sentimentanalyzing(SMX);
                                // Any score above -100 is kept. Pairs at -100 or lower are not
                                // cached, so later batches score them again.
                                if (score > s) {
                                    SMX.setDistance(score);
                                    matrixUpdateList.add(SMX);
                                    //Update Caches immediately;
                                    SimilarityStringMultiCache.put(first, second);
                                    SimilaritySMXList.add(SMX);
                                    System.out.println("ADDED SMX : " + SMX.getPrimaryString() + " secondary: " + SMX.getSecondaryString() + "\n");

                                }
                            }
                        }
                    }
                }
                // Raised before the insert thread starts, so a reload arriving meanwhile waits
                // until the insert is done.
                threadCounter.incrementAndGet();

                // The insert runs on its own thread, so the batch can release updatePermitted
                // without waiting for the database.
                new Thread(() -> {
                    try {
                        //insert into mysql

                        DataMapper.insertSementicMatrixes(matrixUpdateList);

                        System.out.println("finished datamapper semetic insert");
                        threadCounter.decrementAndGet();
                    } catch (CustomError ex) {
                        Logger.getLogger(Datahandler.class.getName()).log(Level.SEVERE, null, ex);
                    }
                }).start();
                // The window goes back to the start only after the whole batch is done.
                if (reset) {
                    SemeticsUpdateCount = 0;
                }
                updatePermitted = true;
            }).start();
        }
    }

    /**
     * Runs at the first call and afterwards at most once every ten minutes; the work runs on a new
     * thread.
     */
    public synchronized void checkIfUpdateStrings() throws CustomError {
        if (this.stopwatch.elapsed(TimeUnit.SECONDS) >= EXPIRE_TIME_IN_SECONDS || !this.stopwatch.isRunning()) {
            // The collected messages are taken before the worker starts and the list is cleared.
            final List<String> messages = MessageResponseHandler.getStr();
            // The order matters: cutContent pulls the text out of each raw line, filterContent
            // cleans it, cutLongsFromEmotes shortens long digit runs, and removeSlacks, which
            // needs the models, drops texts with too little structure.
            new Thread(() -> {
                List<String> contents = messages;
                contents = cutContent(contents);
                contents = filterContent(contents);
                contents = cutLongsFromEmotes(contents);
                contents = removeSlacks(contents);
                List<String> strUpdate = new ArrayList<>();
                strUpdate.addAll(contents);
                try {
                    // A failed insert is logged, and the texts still go into the cache.
                    DataMapper.InsertMYSQLStrings(strUpdate);
                } catch (CustomError ex) {
                    Logger.getLogger(Datahandler.class.getName()).log(Level.SEVERE, null, ex);
                }
                // Example: a cache holding keys 0..9 has size 10, so new texts get keys 11, 12 and
                // so on.
                int j = StringCache.size() + 1;
                for (String text : strUpdate) {
                    StringCache.put(j, text);
                    j++;
                }
            }).start();
            // The worker keeps the list it was handed, and the handler gets a fresh empty list.
            MessageResponseHandler.setStr(new ArrayList<>());

            // The first run starts the stopwatch; later runs restart it, which sets the next
            // earliest run ten minutes ahead.
            if (!this.stopwatch.isRunning()) {
                this.stopwatch.start();
            } else {
                this.stopwatch.reset().start();
            }
        }
    }

    /**
     * Finds stored pairs whose primary text overlaps the response: first by whole-text
     * containment, and failing that by word containment. Each candidate is then scored by its
     * stored distance plus 25 for each POS tag it shares with the response, and the best
     * candidate's secondary text is returned.
     */
    public String getResponseMsg(String responseText) throws CustomError {
        final ShiftReduceParser model = getModel();
        final MaxentTagger tagger = getTagger();

        List<TaggedWord> taggedWordsResponse = new ArrayList<>();
        //Parsing Response
        final DocumentPreprocessor tokenizerresponse = new DocumentPreprocessor(new StringReader(responseText));
        // Each sentence is tagged, then parsed, and the tagged leaves of the parse are collected,
        // so the tags come from the parse tree.
        for (List<HasWord> sentence : tokenizerresponse) {
            List<TaggedWord> taggedSentence = tagger.tagSentence(sentence);
            Tree tree = model.apply(taggedSentence);
            taggedWordsResponse.addAll(tree.taggedYield());

        }

        List<SimilarityMatrix> relatedMatrixSMXList = new ArrayList<>();
        // Copies, as the pairing thread may add to the list and the cache meanwhile.
        final List<SimilarityMatrix> matrixes = new ArrayList<>(SimilaritySMXList);
        final List<String> keys = new ArrayList<>(SimilarityStringMultiCache.keySet());
        for (String key : keys) {

            // Containment works both ways, e.g. the response "hi" matches the key "hi there" and
            // the reverse.
            if (key.contains(responseText) || responseText.contains(key) || key.equals(responseText)) {
                // A key's related matrices are those whose primary string is that key.
                matrixes.stream().filter(SMX -> key.equals(SMX.getPrimaryString())).forEachOrdered(relatedMatrixSMXList::add);

            }

        }

        // Filled only by the word fallback. A non-empty map later switches on division by the
        // key's count.
        LinkedHashMap<String, Integer> LHM = new LinkedHashMap<>();

        if (relatedMatrixSMXList.size() < 1) {
            //sentence split
            String[] strArray = responseText.split(" ");
            // Never reset per key or per word, so the value stored for a key is the running total
            // of all matches counted so far. Each response word overwrites the key's value, and
            // the last write wins.
            int containCounter = 0;
            for (String responseWord : strArray) {
                if (!responseWord.isEmpty()) {

                    //all primarystrings cache
                    for (String key : keys) {

                        String[] keyArray = key.split(" ");
                        for (String keyarr : keyArray) {

                            if (!keyarr.isEmpty()) {
                                // Word parts match by containment either way, e.g. "cat" and
                                // "cats".
                                if (keyarr.contains(responseWord) || responseWord.contains(keyarr)) {
                                    containCounter++;
                                    // The contains check keeps a pair from being added twice when
                                    // several words hit the same key.
                                    matrixes.stream().filter(SMX -> key.equals(SMX.getPrimaryString()) && !relatedMatrixSMXList.contains(SMX)).forEachOrdered(relatedMatrixSMXList::add);
                                }
                            }

                        }
                        LHM.put(key, containCounter);
                    }

                }
            }

        }
        String strreturn = "robin this is not working AAAAAAAAAAAAAA";
        // When no pair is related, a fixed fallback string is returned.
        if (relatedMatrixSMXList.size() < 1) {
            return strreturn;
        }

        //define score closeness of message
        double Score = -100;
        //Score each related SMX by the part-of-speech tags it shares with the response, pick the best secondary string
        for (SimilarityMatrix SMX : relatedMatrixSMXList) {
            List<String> TGWList = new ArrayList<>();
            List<List<TaggedWord>> taggedSentences = new ArrayList<>();
            double scoreadjuster = SMX.getDistance();
            // Only pairs with a positive stored distance get their primary text tagged. For the
            // others taggedSentences stays empty, the loop below never runs, and they can never be
            // returned.
            if (scoreadjuster > 0) {
                final DocumentPreprocessor tokenizer = new DocumentPreprocessor(new StringReader(SMX.getPrimaryString()));
                for (List<HasWord> sentence : tokenizer) {
                    List<TaggedWord> taggedSentence = tagger.tagSentence(sentence);
                    Tree tree = model.apply(taggedSentence);
                    List<TaggedWord> taggedWords = tree.taggedYield();

                    taggedSentences.add(taggedWords);
                }
            }

            for (List<TaggedWord> taggedList : taggedSentences) {
                for (TaggedWord TGW : taggedList) {
                    for (TaggedWord responseTGW : taggedWordsResponse) {
                        if (TGW.tag().equals(responseTGW.tag())) {
                            if (!TGW.tag().equals(":")) {
                                if (!TGWList.contains(TGW.tag())) {

                                    TGWList.add(TGW.tag());

                                    // Each distinct shared tag other than ":" adds 25 once per
                                    // pair. Example: distance 10 with NN and VB shared gives 60.
                                    scoreadjuster = scoreadjuster + 25;

                                }
                            }
                        }
                    }

                }
                if (!LHM.isEmpty()) {
                    // Example: 60 with a count of 3 becomes 20. This runs once per sentence of the
                    // primary text, so a two-sentence text is divided twice and compared after
                    // each sentence.
                    int wordDevider = LHM.get(SMX.getPrimaryString());
                    scoreadjuster = scoreadjuster / wordDevider;
                }

                if (scoreadjuster > Score) {
                    Score = scoreadjuster;

                    strreturn = SMX.getSecondaryString();
                }

            }
        }
        return strreturn;
    }

    /**
     * Keeps only strings containing the marker: the 9-character "content: " is skipped and the
     * final character dropped. For example, "x content: hello]" gives "hello". Strings without the
     * marker are discarded.
     */
    public static List<String> cutContent(List<String> strings) {
        List<String> returnlist = new ArrayList<>();
        for (String string : strings) {
            int iend = string.indexOf("content: ");
            if (iend != -1) {
                String trs = string.substring(iend + 9);
                returnlist.add(trs.substring(0, trs.length() - 1));
            }
        }
        return returnlist;
    }

    public static List<String> filterContent(List<String> strings) {
        List<String> strlistreturn = new ArrayList<>();
        for (String text : strings) {
            // The length test runs before trimming, so a string of at least three characters may
            // shrink below that later.
            if (!text.isEmpty() && text.length() >= 3) {

                //Removes whitespace front and back
                text = text.trim();
                // Removes pm* tag
                if (text.contains("PM*")) {
                    // Plus 5 skips the three-character tag and the two characters after it, e.g.
                    // "PM*: hi" gives "hi".
                    text = text.substring(text.indexOf("PM*") + 5);
                }
                //Removes am* tag
                if (text.contains("AM*")) {
                    text = text.substring(text.indexOf("AM*") + 5);
                }
                // Replaces ? and ° characters with the lenny emote

                char[] cs = text.toCharArray();

                // Both replacements cover the whole text on the first match, so later matches in
                // the loop change nothing more.
                for (char c : cs) {
                    if (c == '?' || c == '°') {
                        text = text.replace("?", " :wlenny: ");
                        text = text.replace("°", " :wlenny: ");
                    }
                }

                if (text.contains("(Counter-Terrorist)")) {
                    // The tags become a space, which the final trim or later word splits absorb.
                    text = text.replace("(Counter-Terrorist)", " ");
                }
                if (text.contains("(Terrorist)")) {
                    text = text.replace("(Terrorist)", " ");
                }
                if (text.contains("(Spectator)")) {
                    text = text.replace("(Spectator)", " ");
                }

                text = removeWhiteSpaceFromEmotes(text);

                //clean WhiteSpcaces
                text = text.trim();

                // After cleaning, only texts longer than two characters that do not start with "!"
                // are kept.
                if (text.length() > 2 && !text.startsWith("!")) {
                    strlistreturn.add(text);
                }

            }
        }
        return strlistreturn;
    }

    /**
     * Splits the text at its first and last ':'. The stretch from the first colon up to the last
     * one is trimmed, which removes spaces just before the last colon. Text without any ':' comes
     * back unchanged.
     */
    public static String removeWhiteSpaceFromEmotes(String ResponseStr) {
        StringBuilder sb = new StringBuilder();
        int indexfirst = ResponseStr.indexOf(":");
        int indexlast = ResponseStr.lastIndexOf(":");
        if (indexfirst != -1 && indexlast != -1) {
            String strmutation = ResponseStr.substring(indexfirst, indexlast);
            sb.append(ResponseStr.substring(0, indexfirst));
            strmutation = strmutation.trim();
            sb.append(strmutation);
            String tail = ResponseStr.substring(indexlast, ResponseStr.length() - 1);
            int index = 0;
            if (!tail.isEmpty()) {
                while (Character.isDigit(tail.charAt(index))) {
                    index++;
                }

                if (index < tail.length()) {
                    sb.append(tail.substring(index));
                }
            }
        } else {
            sb.append(ResponseStr);
        }

        return sb.toString();

    }

    //Cuts long runs of digits out of each string
    public static List<String> cutLongsFromEmotes(List<String> strings) {
        List<String> strreturn = new ArrayList<>();
        // A run of more than 17 digits triggers a cut. Example: "ab", then 20 digits, then "cd".
        // At i = 20 the builder keeps characters 0–2 and everything from index 21 onward, giving
        // "ab", the first digit, the last digit and "cd".
        int emotesTraceLong = 17;

        for (String text : strings) {
            StringBuilder SB = new StringBuilder();
            int counter = 0, i = 0;

            char[] cs = text.toCharArray();

            for (char c : cs) {
                i++;
                if (Character.isDigit(c)) {
                    if (++counter > emotesTraceLong) {
                        // Only cut when at least two characters follow, and only once, so the
                        // builder holds a single copy of the text.
                        if (text.length() > i + 2 && SB.length() == 0) {
                            SB.append(text.substring(0, i - emotesTraceLong));
                            SB.append(text.substring(i + 1, text.length()));
                        }
                    }
                } else {
                    counter = 0;
                }
            }
            // An empty builder means no cut happened, so the text passes through as it was.
            if (SB.toString().isEmpty()) {
                strreturn.add(text);

            } else {

                strreturn.add(SB.toString());
            }
        }

        return strreturn;
    }

    /**
     * Reads the strings at indices 1 to 4, so it needs at least five stored strings. Each word
     * longer than three characters that is not yet a primary becomes the first half of unscored
     * word pairs against the words of every sentence. All of those pairs are then inserted in one
     * call.
     */
    public synchronized void calculateStrings() throws CustomError {
        //Get all strings
        int initiallimit = 5;
        int listindex = 0;
        List<SimilarityMatrix> OldWS4JList = DataMapper.getAllSementicMatrixes();
        List<SimilarityMatrix> WS4JListUpdate = new ArrayList<>();

        List<String> sentencesList = DataMapper.getAllStrings();

        for (int i = 1; i < initiallimit; i++) {
            //sentence 
            if (!sentencesList.get(i).isEmpty()) {
                String[] words = sentencesList.get(i).split(" ");

                for (String word : words) {
                    if (!word.isEmpty()) {
                        if (word.length() > 3) {
                            String candidate = word;

                            if (!candidate.isEmpty()) {
                                if (candidate.length() > 3) {

                                    // Combined in createWS4JWordMatrix with "primary equals the
                                    // other word", so a pair already stored the other way round
                                    // (other word, candidate) is skipped.
                                    Predicate<SimilarityMatrix> SecondaryPredicate = e -> candidate.equals(e.getSecondaryString());

                                    if (!OldWS4JList.stream().filter(e -> candidate.equals(e.getPrimaryString())).findAny().isPresent()) {

                                        WS4JListUpdate = createWS4JWordMatrix(candidate, sentencesList, WS4JListUpdate, OldWS4JList, SecondaryPredicate);
                                        // listindex carries across calls, so only entries added
                                        // since the last copy move into OldWS4JList. Its primary
                                        // check then treats words handled earlier in this run as
                                        // done.
                                        for (; listindex < WS4JListUpdate.size(); listindex++) {
                                            OldWS4JList.add(WS4JListUpdate.get(listindex));
                                        }
                                    }
                                }
                            }

                        }
                    }
                }
            }
        }
        System.out.println("\nWS4JListUpdate size: " + WS4JListUpdate.size());
        DataMapper.insertSementicMatrixes(WS4JListUpdate);
    }

    /**
     * Appends (matchWord, word) for each word longer than three characters and different from
     * matchWord, across all sentences. A word that occurs several times gives one pair per
     * occurrence. The distance is left unset, and the list passed in is the one returned.
     */
    public List<SimilarityMatrix> createWS4JWordMatrix(String matchWord, List<String> strlist, List<SimilarityMatrix> ws4jlist, List<SimilarityMatrix> oldlist, Predicate<SimilarityMatrix> SecondaryPredicate) {

        //sentence loop
        for (String text : strlist) {
            if (!text.isEmpty()) {
                //individual words loop
                String[] words = text.split(" ");
                for (int j = 0; j < words.length; j++) {
                    if (!words[j].isEmpty()) {
                        if (words[j].length() > 3) {
                            String strword = words[j];
                            if (!strword.isEmpty()) {
                                if (strword.length() > 3 && !strword.equals(matchWord)) {
                                    Predicate<SimilarityMatrix> PrimaryPredicate = e -> strword.equals(e.getPrimaryString());

                                    if (!oldlist.stream().filter(PrimaryPredicate.and(SecondaryPredicate)).findAny().isPresent()) {

                                        ws4jlist.add(new SimilarityMatrix(matchWord, strword));

                                    }

                                }
                            }
                        }
                    }
                }
            }
        }

        return ws4jlist;
    }

    /**
     * Scores each string with index below size minus 3000 that is longer than three characters and
     * not yet a primary against all stored strings. Nothing is scored when there are 3000 strings
     * or fewer.
     */
    public void sentimentAnalyzingStringsToDB() throws CustomError {
        List<String> sentencesList = DataMapper.getAllStrings();

        List<SimilarityMatrix> WS4JList = DataMapper.getAllSementicMatrixes();
        List<SimilarityMatrix> WS4JListUpdate = new ArrayList<>();
        int listindex = 0;
        for (int i = 0; i < sentencesList.size() - 3000; i++) {
            String first = sentencesList.get(i);
            if (!first.isEmpty()) {

                if (first.length() > 3) {
                    System.out.println("i: " + i + "\n");

                    Predicate<SimilarityMatrix> SecondaryPredicate = e -> first.equals(e.getSecondaryString());

                    if (!WS4JList.stream().filter((e) -> first.equals(e.getPrimaryString())).findAny().isPresent()) {

                        WS4JListUpdate = addStringMatrixes(first, sentencesList, SecondaryPredicate, WS4JListUpdate, WS4JList, null, null);
                        // As in calculateStrings, only the newly added pairs are copied into
                        // WS4JList, so later strings see them.
                        for (; listindex < WS4JListUpdate.size(); listindex++) {
                            WS4JList.add(WS4JListUpdate.get(listindex));
                        }

                    }
                }
            }
        }
        System.out.println("\n WS4JListUpdate size: " + WS4JListUpdate.size());
        DataMapper.insertSementicMatrixes(WS4JListUpdate);
    }

    /**
     * Pairs baseString with every string longer than three characters, skipping any pair already
     * stored as (candidate, base). Each pair is scored by a full pipeline run, and scores above
     * -100 are appended.
     */
    private List<SimilarityMatrix> addStringMatrixes(String baseString, List<String> sentencesList, Predicate<SimilarityMatrix> SecondaryPredicate, List<SimilarityMatrix> WS4JListUpdate, List<SimilarityMatrix> OldWS4JList, LexicalizedParser lp, TreebankLanguagePack tlp) {

        double s = -100;

        //Relationmatrix maker
        double valuerange = -100;

        for (int i = 0; i < sentencesList.size(); i++) {
            String candidate = sentencesList.get(i);
            if (!candidate.isEmpty()) {
                if (candidate.length() > 3) {

                    Predicate<SimilarityMatrix> PrimaryPredicate = e -> candidate.equals(e.getPrimaryString());

                    if (!OldWS4JList.stream().filter(PrimaryPredicate.and(SecondaryPredicate)).findAny().isPresent()) {

                        SimilarityMatrix SMX = new SimilarityMatrix(baseString, candidate);
                        s = sentimentanalyzing(SMX);
                        if (s > valuerange) {

                            SMX.setDistance(s);

                            WS4JListUpdate.add(SMX);

                        }
                    }
                }
            }
        }

        return WS4JListUpdate;
    }

    /**
     * Keeps a text once its parses yield two distinct tags other than ":". For example, a one-word
     * text with a single tag is dropped. The two breaks leave both loops after the first keep, so
     * each text is added at most once.
     */
    private List<String> removeSlacks(List<String> strings) {
        final ShiftReduceParser model = getModel();
        final MaxentTagger tagger = getTagger();
        List<String> strreturn = new ArrayList<>();
        for (String text : strings) {

            int counter = 0;
            List<String> TGWList = new ArrayList<>();
            //Parsing
            final DocumentPreprocessor tokenizer = new DocumentPreprocessor(new StringReader(text));
            for (List<HasWord> sentence : tokenizer) {
                List<TaggedWord> taggedSentence = tagger.tagSentence(sentence);
                Tree tree = model.apply(taggedSentence);
                List<TaggedWord> taggedWords = tree.taggedYield();

                for (TaggedWord TGW : taggedWords) {

                    if (!TGWList.contains(TGW.tag()) && !TGW.tag().equals(":")) {

                        TGWList.add(TGW.tag());
                        counter++;

                    }

                    if (counter > 1) {
                        strreturn.add(text);
                        break;
                    }

                }
                if (counter > 1) {
                    break;
                }

            }
        }
        return strreturn;
    }
}
