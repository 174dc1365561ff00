/*
 * Scores how alike two texts are by passing one running score, starting at -100, through a fixed
 * sequence of heuristic steps. Each step adds or subtracts points by comparing parse trees, typed
 * dependencies, sentiment model outputs, multi-word expressions, named entities, stopwords and
 * edit distance. Each text's analysis lives in a SentimentValueCache: a cache passed to the
 * constructor is read as is, while a null one makes call() build a local cache from the prebuilt
 * annotations. Setup steps must fill a cache before the scoring steps that read it, and that fixes
 * the order inside call(). Every step sits in its own try block that drops exceptions, so a
 * failing step leaves the score as it was and later steps still run. The final score is stored as
 * the distance on the SimilarityMatrix, which also receives any caches built here.
 */
package QuareNor.StanfordParser;

import QuareNor.Datahandler;
import QuareNor.LevenshteinDistance;
import QuareNor.SimilarityMatrix;
import QuareNor.StopwordAnnotator;

import com.google.common.collect.MapMaker;

import edu.mit.jmwe.data.IMWE;
import edu.mit.jmwe.data.IMWEDesc;
import edu.mit.jmwe.data.IToken;
import edu.stanford.nlp.ie.AbstractSequenceClassifier;
import edu.stanford.nlp.ling.CoreAnnotations;
import edu.stanford.nlp.ling.CoreLabel;
import edu.stanford.nlp.ling.HasWord;
import edu.stanford.nlp.ling.IndexedWord;
import edu.stanford.nlp.ling.JMWEAnnotation;
import edu.stanford.nlp.ling.TaggedWord;
import edu.stanford.nlp.neural.rnn.RNNCoreAnnotations;
import edu.stanford.nlp.pipeline.Annotation;
import edu.stanford.nlp.pipeline.CoreDocument;
import edu.stanford.nlp.pipeline.CoreEntityMention;
import edu.stanford.nlp.process.CoreLabelTokenFactory;
import edu.stanford.nlp.process.DocumentPreprocessor;
import edu.stanford.nlp.process.PTBTokenizer;
import edu.stanford.nlp.process.TokenizerFactory;
import edu.stanford.nlp.sentiment.SentimentCoreAnnotations;
import edu.stanford.nlp.sequences.DocumentReaderAndWriter;
import edu.stanford.nlp.tagger.maxent.MaxentTagger;
import edu.stanford.nlp.trees.Constituent;
import edu.stanford.nlp.trees.GrammaticalRelation;
import edu.stanford.nlp.trees.GrammaticalStructure;
import edu.stanford.nlp.trees.GrammaticalStructureFactory;
import edu.stanford.nlp.trees.Tree;
import edu.stanford.nlp.trees.TreeCoreAnnotations;
import edu.stanford.nlp.trees.TypedDependency;
import edu.stanford.nlp.trees.tregex.gui.Tdiff;
import edu.stanford.nlp.util.CoreMap;
import edu.stanford.nlp.util.Pair;

import java.io.StringReader;
import java.util.AbstractMap;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.OptionalDouble;
import java.util.Set;
import java.util.concurrent.Callable;
import java.util.concurrent.ConcurrentMap;
import java.util.concurrent.atomic.AtomicInteger;

import org.apache.lucene.analysis.CharArraySet;
import org.apache.lucene.analysis.core.StopAnalyzer;
import org.ejml.simple.SimpleMatrix;

/*
     * Callable class implemented to allow executor services to split up the work
     */
public class SentimentAnalyzerTest implements Callable<SimilarityMatrix> {


    /**
     * Precomputed analysis of text1 supplied by the caller. When it is null, call() builds a local
     * cache for text1, and every read in the scoring steps switches to that local one. Only the
     * constructor assigns it.
     */
    private SentimentValueCache cacheSentiment1;
    /**
     * Same role as cacheSentiment1, for text2.
     */
    private SentimentValueCache cacheSentiment2;

    /**
     * Returns the cache given to the constructor, not one built during call(); caches built there
     * are handed to smxParam instead.
     */
    public final SentimentValueCache getCacheSentiment1() {
        return cacheSentiment1;
    }

    /**
     * Likewise for text2: null here means call() had to analyse text2 itself.
     */
    public final SentimentValueCache getCacheSentiment2() {
        return cacheSentiment2;
    }

    /**
     * The raw texts are tagged and counted in initializeCacheSetup and classified in
     * classifyRawEvaluation. Near the end of call() they are compared character by character
     * through LevenshteinDistance.
     */
    private final String text1, text2;
    /**
     * Result holder: call() writes the final score into it as the distance, attaches newly built
     * caches, and returns this same object.
     */
    private final SimilarityMatrix smxParam;
    /**
     * Shared model objects are read from Datahandler once, when the task is constructed. The
     * tagger serves getTaggedWordList, the factory serves GrammaticStructureSetup, and the
     * classifier serves classifyRawEvaluation.
     */
    private final MaxentTagger tagger;
    private final GrammaticalStructureFactory gsf;
    private final AbstractSequenceClassifier<CoreLabel> classifier;
    /**
     * Annotations carrying multi-word expressions per sentence, read only by jmweAnnotationSetup.
     */
    private final Annotation jmweStrAnnotation1;
    private final Annotation jmweStrAnnotation2;
    /**
     * Annotations whose sentences carry constituency trees, read by GrammaticStructureSetup to
     * derive grammatical structures and typed dependencies.
     */
    private final Annotation pipelineAnnotation1;
    private final Annotation pipelineAnnotation2;
    /**
     * Annotations whose sentences carry sentiment-annotated trees and whose tokens carry stopword
     * pairs. They are read by sentimentCoreAnnotationSetup, setupMainSentimentandLongestVal and
     * setupStoWordTokensLemma.
     */
    private final Annotation pipelineAnnotation1Sentiment;
    private final Annotation pipelineAnnotation2Sentiment;
    /**
     * Documents whose entity mentions feed setupNEREntitiesAndTokenTags.
     */
    private final CoreDocument pipelineCoreDcoument1;
    private final CoreDocument pipelineCoreDcoument2;

    /**
     * Only stores references; no analysis runs here, and all work happens in call(). Every read of
     * an annotation or document in call() is guarded by its text's cache being null, so the
     * annotations for a text that came with a cache are never used.
     */
    public SentimentAnalyzerTest(String text1, String text2, SimilarityMatrix smxParam
            , Annotation str1Annotation, Annotation str2Annotation, Annotation strPipeline1, Annotation strPipeline2
            , Annotation strPipeSentiment1, Annotation strPipeSentiment2, CoreDocument pipelineCoreDcoument1, CoreDocument pipelineCoreDcoument2
            , SentimentValueCache cacheValue1, SentimentValueCache cacheValue2) {

        this.text1 = text1;
        this.text2 = text2;
        this.smxParam = smxParam;
        tagger = Datahandler.getTagger();
        gsf = Datahandler.getGsf();
        classifier = Datahandler.getClassifier();
        jmweStrAnnotation1 = str1Annotation;
        jmweStrAnnotation2 = str2Annotation;
        pipelineAnnotation1 = strPipeline1;
        pipelineAnnotation2 = strPipeline2;
        pipelineAnnotation1Sentiment = strPipeSentiment1;
        pipelineAnnotation2Sentiment = strPipeSentiment2;
        this.pipelineCoreDcoument1 = pipelineCoreDcoument1;
        this.pipelineCoreDcoument2 = pipelineCoreDcoument2;
        cacheSentiment1 = cacheValue1;
        cacheSentiment2 = cacheValue2;


    }

    /*
     * Receive a text message string and output a list of tagged words
     * @param message
     * @return List<List<TaggedWord>> taggedwordlist
     */
    private List<List<TaggedWord>> getTaggedWordList(String message) {
        List<List<TaggedWord>> taggedwordlist = new ArrayList<>();
        // DocumentPreprocessor splits the message into sentences, and the PTB tokenizer factory
        // set on it decides the tokens. The option untokenizable=firstDelete drops characters the
        // tokenizer cannot handle instead of stopping on them.
        DocumentPreprocessor tokenizer = new DocumentPreprocessor(new StringReader(message));
        TokenizerFactory<CoreLabel> ptbTokenizerFactory = PTBTokenizer.factory(new CoreLabelTokenFactory(),
                "untokenizable=firstDelete");
        tokenizer.setTokenizerFactory(ptbTokenizerFactory);
        // One tagged list per sentence, in text order, so the result keeps sentence boundaries;
        // tokenizeCounting later reduces them to a single count.
        for (List<HasWord> sentence : tokenizer) {
            taggedwordlist.add(tagger.tagSentence(sentence));
        }
        return taggedwordlist;
    }

    /*
     * Receive a list of TaggedWords and traverse through the list. A counter and return value is incremented as an int.
     * @param taggedwordlist
     * @return counter
     */
    private int tokenizeCounting(List<List<TaggedWord>> taggedwordlist) {
        // Total tokens over all sentences; for sentences of 3 and 5 words the result is 8. call()
        // multiplies the gap between both texts' totals by 32 as a penalty.
        int counter = 0;
        for (List<TaggedWord> listTgw : taggedwordlist) {
            counter += listTgw.size();
        }
        return counter;
    }

    /*
     * Receive a list of TaggedWords and analyse part of speech Tags. When new PoS tags are found, they are added into a original list and returned.
     * @param taggedwordlist
     * @return tgwlistIndex
     */
    private ConcurrentMap<Integer, String> retrieveTGWListIndex(List<List<TaggedWord>> taggedwordlist) {
        // Keys run 1..n in the order tags are first seen, because each new tag is stored under
        // size()+1. For tags DT, NN, DT, VBZ the map becomes {1=DT, 2=NN, 3=VBZ}.
        ConcurrentMap<Integer, String> tgwlistIndex = new MapMaker().concurrencyLevel(2).makeMap();
        taggedwordlist.forEach((TGWList) -> {
            TGWList.forEach((TaggedWord taggedWord1) -> {
                // The ":" tag is never indexed. The values().contains check scans every stored
                // tag, so each token costs time proportional to the distinct tags found so far.
                if (tgwlistIndex.values().contains(taggedWord1.tag()) == false && !taggedWord1.tag().equals(":")) {
                    tgwlistIndex.put(tgwlistIndex.size() + 1, taggedWord1.tag());
                }
            });
        });
        return tgwlistIndex;
    }

    /*
     * Receive two lists (Sentence 1 & Sentence 2) of tree constituents and analyse the words.
     *
     * (1)Comparing the trees and checking the constituents. Labels that occur in the differences of both trees are counted as relations.
     * (2)Analyse the count in each constituent and compare the sum of each sentence and either:
     ** (+) Reward similar sum of constituents
     ** (–) Penalise large discrepancies in sum of constituents
     * (3)Once more than one comparison has been recorded, the score is reset and penalised if later counts exceed the largest of the first counts,
     * otherwise it is rewarded.
     *
     * @param sentenceConstituencyParseList1
     * @param sentenceConstituencyParseList2
     * @param score
     * @return score
     */
    private Double iterateTrees(ConcurrentMap<Integer, Tree> sentenceConstituencyParseList2, ConcurrentMap<Integer, Tree> sentenceConstituencyParseList1, Double score) {
        // Note the parameter order: the first map holds text2's trees and the second holds
        // text1's, matching the call in call(). The incoming score is kept so the later branch can
        // restart from it.
        double preConstituentsScore = score;
        // For every pair of trees, three numbers are stored under consecutive keys 0,1,2,3,...:
        // text1-only differences, text2-only differences and shared labels. The map is never
        // cleared, so only the first pair sees fewer than four entries.
        ConcurrentMap<Integer, Integer> constituentsMap = new MapMaker().concurrencyLevel(4).makeMap();
        // Counts trees, not pairs; used for the size penalty after the loops.
        int constituencySize = sentenceConstituencyParseList1.size() + sentenceConstituencyParseList2.size();
        for (Tree sentenceConstituencyParse2 : sentenceConstituencyParseList2.values()) {
            // Reset only per tree of text2, so across the inner loop it keeps adding the
            // shared-label counts of every text1 tree compared with the same text2 tree.
            int constiRelationsize = 0;
            for (Tree sentenceConstituencyParse1 : sentenceConstituencyParseList1.values()) {
                // markDiff is run in both directions so each side has its own set of differing
                // constituents to compare.
                Set<Constituent> constinuent1 = Tdiff.markDiff(sentenceConstituencyParse1, sentenceConstituencyParse2);
                Set<Constituent> constinuent2 = Tdiff.markDiff(sentenceConstituencyParse2, sentenceConstituencyParse1);
                ConcurrentMap<Integer, String> constiLabels = new MapMaker().concurrencyLevel(2).makeMap();
                /*Counting the constituent labels found in both differences*/
                for (Constituent consti : constinuent1) {
                    for (Constituent consti1 : constinuent2) {
                        // A label counts once per pair even if several constituents carry it,
                        // because constiLabels, rebuilt for each pair, remembers which labels were
                        // already counted.
                        if (consti.value().equals(consti1.value()) && !constiLabels.values().contains(consti.value())) {
                            constiLabels.put(constiLabels.size(), consti.value());
                            constiRelationsize++;
                        }
                    }
                }
                // Shared labels are removed from each side's count; 6 and 7 differing constituents
                // with 2 shared labels give 4 and 5.
                int constituents1 = constinuent1.size() - constiRelationsize;
                int constituents2 = constinuent2.size() - constiRelationsize;

                constituentsMap.put(constituentsMap.size(), constituents1);
                constituentsMap.put(constituentsMap.size(), constituents2);
                constituentsMap.put(constituentsMap.size(), constiRelationsize);

                // True only for the very first tree pair, since each pair adds three entries. With
                // 4, 5 and 2 shared, the rules apply in turn. No side is five times the other,
                // neither is zero, and 2 is below 4+5. Both sides are at least 2 and within a
                // factor of 1.5, they are not equal, and 2 is below both. So the score rises by
                // 800.
                if (constituentsMap.size() < 4) {
                    // Both sides are positive but one is more than five times the other, so 200
                    // points are lost per differing constituent; 1 and 6 cost 1400.
                    if ((constituents1 * 5 < constituents2 || constituents2 * 5 < constituents1) && constituents1 > 0 && constituents2 > 0) {
                        score = score - (constituents1 + constituents2) * 200;
                    } else if ((constituents1 == 0 || constituents2 == 0) && (constituents1 >= constituents2 + 4 || constituents2 >= constituents1 + 4)) {
                        // One side has none and the other at least four: 500 points per
                        // constituent on the larger side, so 0 and 5 cost 2500.
                        score = score - (constituents1 > constituents2 ? constituents1 * 500 : constituents2 * 500);
                    } else if (constiRelationsize >= constituents1 + constituents2 && constituents1 > 2 && constituents2 > 2) {
                        score = score + ((constiRelationsize + constituents1 + constituents2) * 350);
                    } else if (constituents1 >= 2 && constituents2 >= 2 && constituents1 * 1.5 > constituents2 && constituents2 * 1.5 > constituents1) {
                        // Similar, non-trivial amounts on both sides; the nested checks decide by
                        // how the shared labels relate to them. Equal sides with exactly one more
                        // shared label, such as 3, 3 and 4, earn (4+3+3)*1550 = 15500.
                        if (constituents1 == constituents2 && constiRelationsize - constituents1 == 1) {
                            score = score + ((constiRelationsize + constituents1 + constituents2) * 1550);
                        } else if (constiRelationsize >= constituents1 && constituents1 == constituents2) {
                            score = score - ((constiRelationsize + constituents1 + constituents2) * 550);
                        } else if (constiRelationsize < constituents1 && constiRelationsize < constituents2) {
                            score = score + 800;
                        } else if (constiRelationsize == constituents1 || constiRelationsize == constituents2) {
                            if (constituents1 * 1.5 > constituents2 && constituents2 * 1.5 > constituents1) {
                                score = score + ((constiRelationsize + constituents1 + constituents2) * 350);
                            }
                        }
                    } else if (constiRelationsize > constituents1 + constituents2) {
                        score = score + 2500;
                    } else if (constiRelationsize * 5 < constituents1 || constiRelationsize * 5 < constituents2) {
                        score = score - ((constituents1 + constituents2) * 400);
                    }
                } /*If too many constituents are found in either sentence, other than the same amount, the score is decreased substantially.*/ else {
                    // Every pair after the first lands here and first restores the score passed
                    // in. Any adjustments made for earlier pairs, including the first pair's
                    // rules, are replaced by this pair's result alone.
                    score = preConstituentsScore;
                    int n1 = constituentsMap.get(0);
                    int n2 = constituentsMap.get(1);
                    int n3 = constituentsMap.get(2);
                    int i = 0;
                    // i becomes n1 or n2 only when it is strictly larger than both others;
                    // otherwise n3 is taken.
                    if (n1 > n2 && n1 > n3) {
                        i = n1;
                    } else if (n2 > n3 && n2 > n1) {
                        i = n2;
                    } else {
                        i = n3;
                    }
                    int j = 0;
                    // Counts later entries, from index 3 on, that exceed the first pair's
                    // reference i. With a first triple of 4, 5, 2 (i = 5) and later entries 6, 3,
                    // 1, j is 1 and the score gains 1300 over the restored value.
                    for (int it = 3; it < constituentsMap.size(); it++) {
                        Integer getConstituent = constituentsMap.get(it);
                        if (getConstituent > i) {
                            j++;
                        }
                    }
                    if (j > 1) {
                        score = score - (j * 800);
                    } else {
                        score = score + 1300;
                    }
                }
            }
        }

        // Large inputs are penalised by tree count: 6 and 5 trees make 11, costing 4400 points.
        if (constituencySize > 10) {
            score = score - (constituencySize * 400);
        }

        return score;
    }

    /*
     * Receiving a list of TypedDependencies for sentence1 and sentence 2 for analysis.
     * If any grammaticalRelations from sentence1 are applicable in sentence2, the score is incremented.
     * (+) If any grammaticalRelations from sentence2 are also applicable in sentence1, the score is incremented in the same manner as the scenario above.
     * (+) Increment the score if the typedDependencies relation is the same for sentence1 & sentence2.
     * (-) Decrement the score for different semantic meaning of each sentence.
     * (-) Similarities regarding the length of each sentence is taken into account, tiny differences gang grammatical structures are analysed for similarity scoring.
     *
     * @param allTypedDependencies1
     * @param allTypedDependencies2
     * @param grammaticalMap1
     * @param grammaticalMap2
     * @param sentenceConstituencyParseList1
     * @param sentenceConstituencyParseList2
     * @param score
     * @return score
     */
    private Double typeDependenciesGrammaticalRelation(Collection<TypedDependency> allTypedDependencies1, Collection<TypedDependency> allTypedDependencies2,
            Double score, ConcurrentMap<Integer, GrammaticalStructure> grammaticalMap1, ConcurrentMap<Integer, GrammaticalStructure> grammaticalMap2,
            ConcurrentMap<Integer, Tree> sentenceConstituencyParseList1, ConcurrentMap<Integer, Tree> sentenceConstituencyParseList2) {
        // alltypeDepsSizeMap receives both dependency counts only when they pass the ratio check
        // below. summationMap keeps the squared-difference value that earns points.
        ConcurrentMap<Integer, Integer> alltypeDepsSizeMap = new MapMaker().concurrencyLevel(2).makeMap();
        ConcurrentMap<Integer, Integer> summationMap = new MapMaker().concurrencyLevel(2).makeMap();

        int grammaticalRelation1 = 0;
        int grammaticalRelation2 = 0;
        int relationApplicable1 = 0;
        int relationApplicable2 = 0;

        // Trees of text2 already rewarded. Each tree can earn the 700-point bonus once and the
        // 525-point bonus once over the whole first loop, so this direction adds at most 1225
        // points per tree.
        List<Tree> treeCollectionGramatical = new ArrayList<>();
        List<Tree> treeCollectionReln = new ArrayList<>();

        for (TypedDependency TDY1 : allTypedDependencies1) {
            IndexedWord dep = TDY1.dep();
            IndexedWord gov = TDY1.gov();
            // Every grammatical structure of text1 is asked for the relation between this
            // dependency's governor and dependent, not just the structure the dependency came
            // from.
            for (GrammaticalStructure gs : grammaticalMap1.values()) {
                GrammaticalRelation grammaticalRelation = gs.getGrammaticalRelation(gov, dep);
                for (Tree sentenceConstituencyParse2 : sentenceConstituencyParseList2.values()) {
                    // The relation found through the structure and the dependency's own relation
                    // are tested separately against each text2 tree, each with its own list of
                    // rewarded trees.
                    if (grammaticalRelation.isApplicable(sentenceConstituencyParse2) && treeCollectionGramatical.contains(sentenceConstituencyParse2) == false) {
                        score = score + 700;
                        grammaticalRelation1++;
                        treeCollectionGramatical.add(sentenceConstituencyParse2);
                    }

                    GrammaticalRelation reln = TDY1.reln();
                    if (reln.isApplicable(sentenceConstituencyParse2) && treeCollectionReln.contains(sentenceConstituencyParse2) == false) {
                        score = score + 525;
                        relationApplicable1++;
                        treeCollectionReln.add(sentenceConstituencyParse2);
                    }
                }
            }
        }
        // Fresh lists so the reverse direction can reward text1's trees independently of the first
        // pass.
        treeCollectionGramatical = new ArrayList<>();
        treeCollectionReln = new ArrayList<>();

        for (TypedDependency TDY : allTypedDependencies2) {
            IndexedWord dep = TDY.dep();
            IndexedWord gov = TDY.gov();
            for (GrammaticalStructure gs : grammaticalMap2.values()) {
                GrammaticalRelation grammaticalRelation = gs.getGrammaticalRelation(gov, dep);
                for (Tree sentenceConstituencyParse1 : sentenceConstituencyParseList1.values()) {
                    if (grammaticalRelation.isApplicable(sentenceConstituencyParse1) && treeCollectionGramatical.contains(sentenceConstituencyParse1) == false) {
                        score = score + 700;
                        grammaticalRelation2++;
                        treeCollectionGramatical.add(sentenceConstituencyParse1);
                    }
                    GrammaticalRelation reln = TDY.reln();
                    if (reln.isApplicable(sentenceConstituencyParse1) && treeCollectionReln.contains(sentenceConstituencyParse1) == false) {
                        score = score + 525;
                        relationApplicable2++;
                        treeCollectionReln.add(sentenceConstituencyParse1);
                    }
                }
            }
        }

        // Penalises a one-sided match: no relation is applicable in one direction while the other
        // direction finds more than four. Since each tree counts at most once, the other text
        // needs at least five trees for this to fire.
        if (grammaticalRelation1 == 0 && grammaticalRelation2 > 4 || grammaticalRelation2 == 0 && grammaticalRelation1 > 4) {
            score = score - 3450;
        }

        // Skipped only when both texts have no dependencies.
        if (allTypedDependencies1.isEmpty() == false || allTypedDependencies2.isEmpty() == false) {
            int allTypeDep1 = allTypedDependencies1.size();
            int allTypeDep2 = allTypedDependencies2.size();

            // Requires both counts positive, at least one of them five or more, and neither more
            // than five times the other. The branches then score by the difference. 8 and 6 are
            // not one apart but within 2.5 times, adding 2*260 = 520. 15 and 4 fall to the last
            // branch and lose 11*600 = 6600.
            if (!(allTypeDep1 > allTypeDep2 * 5 || allTypeDep2 > allTypeDep1 * 5) && allTypeDep1 > 0 && allTypeDep2 > 0 && (allTypeDep1 >= 5 || allTypeDep2 >= 5)) {
                if (allTypeDep1 + 1 == allTypeDep2 || allTypeDep2 + 1 == allTypeDep1) {
                    score = score + (allTypeDep1 > allTypeDep2 ? (allTypeDep1 - allTypeDep2) * 160 : (allTypeDep2 - allTypeDep1) * 160);
                } else if (allTypeDep1 * 2.5 >= allTypeDep2 && allTypeDep2 * 2.5 >= allTypeDep1) {
                    score = score + (allTypeDep1 > allTypeDep2 ? (allTypeDep1 - allTypeDep2) * 260 : (allTypeDep2 - allTypeDep1) * 260);
                } else if ((allTypeDep1 >= 5 && allTypeDep1 <= 10) && (allTypeDep2 >= 5 && allTypeDep2 <= 10)) {
                    score = score + (allTypeDep1 > allTypeDep2 ? (allTypeDep1 - allTypeDep2) * 260 : (allTypeDep2 - allTypeDep1) * 260);
                } else {
                    score = score - (allTypeDep1 > allTypeDep2 ? (allTypeDep1 - allTypeDep2) * 600 : (allTypeDep2 - allTypeDep1) * 600);
                }
                alltypeDepsSizeMap.put(alltypeDepsSizeMap.size() + 1, allTypeDep1);
                alltypeDepsSizeMap.put(alltypeDepsSizeMap.size() + 1, allTypeDep2);
            }
            // Both texts need at least five dependencies. summation is larger squared minus
            // smaller squared, and the test divides it by the larger count with integer division.
            // 20 and 12 give 400-144 = 256 and 256/20 = 12, which lies between 10 and 15, and 24
            // exceeds 20, so 256*80 = 20480 is added. Equal counts add 2500 instead.
            if (allTypeDep1 >= 5 && allTypeDep2 >= 5) {

                int largerTypeDep = allTypeDep1 > allTypeDep2 ? allTypeDep1 : allTypeDep2;
                int smallerTypeDep = allTypeDep1 < allTypeDep2 ? allTypeDep1 : allTypeDep2;
                int summation = largerTypeDep * largerTypeDep - smallerTypeDep * smallerTypeDep;

                if (summation / largerTypeDep < 15 && summation / largerTypeDep > 10 && smallerTypeDep * 2 > largerTypeDep && summationMap.values().contains(summation) == false) {
                    score = score + summation * 80;
                    summationMap.put(summationMap.size() + 1, summation);
                } else if (largerTypeDep == smallerTypeDep) {
                    score = score + 2500;
                }
            }

            // Different positive counts of applicable relations in both directions earn 600.
            // Otherwise, dependency counts more than five times apart lose the gap times the
            // smaller count times 450: 12 and 2 lose 10*900 = 9000, and a smaller count of 0 loses
            // nothing.
            if (relationApplicable1 > 0 && relationApplicable2 > 0 && relationApplicable1 != relationApplicable2) {
                score = score + 600;
            } else if (allTypeDep1 * 5 < allTypeDep2 || allTypeDep2 * 5 < allTypeDep1) {
                score = score - (allTypeDep1 > allTypeDep2 ? (allTypeDep1 - allTypeDep2) * (allTypeDep2 * 450) : (allTypeDep2 - allTypeDep1) * (allTypeDep1 * 450));
            }

            // Both relation counts above one and within a factor of three earn 1500 per unit of
            // difference, so 3 and 5 add 3000 while equal counts add nothing. Counts more than
            // five times apart lose 500 per unit.
            if (relationApplicable1 > 1 && relationApplicable2 > 1 && relationApplicable1 * 3 > relationApplicable2 && relationApplicable2 * 3 > relationApplicable1) {
                score = score + (relationApplicable1 > relationApplicable2 ? (relationApplicable1 - relationApplicable2) * 1500 : (relationApplicable2 - relationApplicable1) * 1500);
            } else if (relationApplicable1 * 5 < relationApplicable2 || relationApplicable2 * 5 < relationApplicable1) {
                score = score - (relationApplicable1 > relationApplicable2 ? (relationApplicable1 - relationApplicable2) * 500 : (relationApplicable2 - relationApplicable1) * 500);
            }

            // Same scheme for the grammatical-relation counts, except that one match on each side
            // already qualifies.
            if (grammaticalRelation1 > 0 && grammaticalRelation2 > 0 && grammaticalRelation1 * 3 > grammaticalRelation2 && grammaticalRelation2 * 3 > grammaticalRelation1) {
                score = score + (grammaticalRelation1 > grammaticalRelation2 ? (grammaticalRelation1 - grammaticalRelation2) * 1500 : (grammaticalRelation2 - grammaticalRelation1) * 1500);
            } else if (grammaticalRelation1 * 5 < grammaticalRelation2 || grammaticalRelation2 * 5 < grammaticalRelation1) {
                score = score - (grammaticalRelation1 > grammaticalRelation2 ? (grammaticalRelation1 - grammaticalRelation2) * 500 : (grammaticalRelation2 - grammaticalRelation1) * 500);
            }
        }

        // Distinct lemmas found in both texts' trees are remembered across all tree pairs, so each
        // shared lemma earns 250 points only once.
        ConcurrentMap<Integer, String> filerTreeContent = new MapMaker().concurrencyLevel(2).makeMap();
        AtomicInteger runCount1 = new AtomicInteger(0);
        for (Tree sentenceConstituencyParse1 : sentenceConstituencyParseList1.values()) {
            for (Tree sentenceConstituencyParse2 : sentenceConstituencyParseList2.values()) {
                sentenceConstituencyParse1.taggedLabeledYield().forEach((LBW) -> {
                    // The stream is lazy, so each later element is filtered only after the map
                    // step has recorded an earlier match. Repeated matches of the same lemma
                    // therefore fail the filter and are not counted.
                    sentenceConstituencyParse2.taggedLabeledYield().stream().filter((LBW1) -> (LBW.lemma().equals(LBW1.lemma()) && filerTreeContent.values().contains(LBW.lemma()) == false)).map((_item) -> {
                        filerTreeContent.put(filerTreeContent.size() + 1, LBW.lemma());
                        return _item;
                    }).forEachOrdered((_item) -> {
                        runCount1.getAndIncrement();
                    });
                });
            }
        }

        score = score + (runCount1.get() * 250);

        int typeSizeSmallest = 100;
        int typeSizeLargest = 0;

        // Both values were stored only after passing the five-times limit above, so this penalty
        // hits pairs between three and five times apart; 15 and 4 cost another 15*160 = 2400. An
        // empty map leaves largest 0 and smallest 100, so nothing is subtracted.
        for (Integer i : alltypeDepsSizeMap.values()) {
            if (i > typeSizeLargest) {
                typeSizeLargest = i;
            }
            if (i < typeSizeSmallest) {
                typeSizeSmallest = i;
            }
        }
        if (typeSizeLargest >= typeSizeSmallest * 3) {
            score = score - (typeSizeLargest * 160);
        }

        typeSizeLargest = 0;
        typeSizeSmallest = 100;

        for (int i : summationMap.values()) {
            if (i > typeSizeLargest) {
                typeSizeLargest = i;
            }
            if (i < typeSizeSmallest) {
                typeSizeSmallest = i;
            }
        }

        if (typeSizeLargest >= typeSizeSmallest * 3) {
            score = score - (typeSizeLargest * 160);
        }

        return score;
    }

    /*
     * Compares the RNN prediction matrices of both sentences through their dot products (simpleSMX2 * simpleSMX1) and adjusts the score accordingly.
     * If too many comparisons are made, the score falls back to its initial value and is decremented.
     * @param simpleSMXlist1
     * @param simpleSMXlist2
     * @param score
     * @return score
     */
    private Double simpleRNNMatrixCalculations(Double score, ConcurrentMap<Integer, SimpleMatrix> simpleSMXlist1, ConcurrentMap<Integer, SimpleMatrix> simpleSMXlist2) {

        // These two lists live for the whole call, so their reward-once and penalise-repeats
        // checks span all matrices of text2. The four maps inside the loop start empty for each
        // matrix of text2.
        List<Double> iteratedDoubleList = new ArrayList<>();
        List<Double> iterateddotPredictions = new ArrayList<>();
        double dotpredictionTransfer = 0.0;
        Double subtracter1 = 0.0;
        Double subtracter2 = 0.0;
        // Counts every matrix pair across both loops; above 12 pairs all adjustments are thrown
        // away at the end.
        int iterationOverHeat = 0;

        // Score to restore when too many pairs were compared.
        double scoreFallback = score;

        for (SimpleMatrix simpleSMX2 : simpleSMXlist2.values()) {
            ConcurrentMap<Integer, Double> AccumulateDotMap = new MapMaker().concurrencyLevel(2).makeMap();
            ConcurrentMap<Integer, Double> subtractorMap = new MapMaker().concurrencyLevel(2).makeMap();
            ConcurrentMap<Integer, Double> dotPredictions = new MapMaker().concurrencyLevel(2).makeMap();
            ConcurrentMap<Integer, Double> DotOverTransfer = new MapMaker().concurrencyLevel(2).makeMap();

            Double totalSubtraction = 0.0;
            // Start values for the spread of new dot values. A first value between 10 and 100
            // becomes both extremes, giving a spread of 0.
            Double largest = 10.0;
            Double shortest = 100.0;

            for (SimpleMatrix simpleSMX1 : simpleSMXlist1.values()) {
                // Dot products of the prediction matrices are scaled by 100, and the two orders of
                // the product are kept as separate values.
                double dotPrediction2 = simpleSMX2.dot(simpleSMX1) * 100;
                double dotPrediction1 = (simpleSMX1.dot(simpleSMX2)) * 100;

                AccumulateDotMap.put(AccumulateDotMap.size() + 1, dotPrediction1);
                AccumulateDotMap.put(AccumulateDotMap.size() + 1, dotPrediction2);

                // Distance from a reference point. Values above 50 give the value minus 100, so 70
                // gives -30. Values in (0, 50] give 100 minus the value, so 40 gives 60. Anything
                // else gives 0.
                subtracter1 = (dotPrediction1 > 50.0 ? dotPrediction1 - 100 : (dotPrediction1 > 0 ? 100 - dotPrediction1 : 0));
                subtracter2 = (dotPrediction2 > 50.0 ? dotPrediction2 - 100 : (dotPrediction2 > 0 ? 100 - dotPrediction2 : 0));

                subtractorMap.put(subtractorMap.size() + 1, subtracter1);
                subtractorMap.put(subtractorMap.size() + 1, subtracter2);

                // Remembers the latest dotPrediction1; the ratio branches below only run while it
                // is non-zero.
                dotpredictionTransfer = dotPrediction1;

                // A first-time value is compared with every value recorded earlier for this
                // matrix. An equal one adds itself to totalSubtraction, and each different one
                // costs subtracter1*25.
                if (dotPredictions.values().contains(dotPrediction1) == false) {
                    for (Double transferDots : DotOverTransfer.values()) {
                        if (transferDots == dotPrediction1) {
                            totalSubtraction += transferDots;
                        } else {
                            score = score - (subtracter1 * 25);
                        }
                    }
                    DotOverTransfer.put(DotOverTransfer.size(), dotPrediction1);
                } else {
                    // A repeated value turns subtracter1 into (subtracter1 - 100) * 25 and scales
                    // it by the value. For a repeated 40, subtracter1 of 60 becomes -1000, and the
                    // score changes by -1000*40 = -40000.
                    subtracter1 -= 100;
                    subtracter1 *= 25;
                    score = score + (subtracter1 * dotPrediction1);
                }

                // Recorded before dotPrediction2 is checked, so an equal dotPrediction2 from the
                // same pair counts as a repeat.
                dotPredictions.put(dotPredictions.size() + 1, dotPrediction1);

                if (dotPredictions.values().contains(dotPrediction2) == false) {
                    for (Double transferDots : DotOverTransfer.values()) {
                        if (transferDots == dotPrediction2) {
                            totalSubtraction += transferDots;
                        } else {
                            score = score - (subtracter1 * 25);
                        }
                    }
                    DotOverTransfer.put(DotOverTransfer.size(), dotPrediction2);

                    // largest and shortest track only first-time dotPrediction2 values of this
                    // matrix.
                    if (dotPrediction2 > largest) {
                        largest = dotPrediction2;
                    }
                    if (dotPrediction2 < shortest) {
                        shortest = dotPrediction2;
                    }

                    Double dotPredictionIntervalDifference = largest - shortest;
                    // Scaled by 25. Within a spread below 5 the score loses the absolute value,
                    // because a positive subtracter2 is subtracted and a negative one added. A
                    // wider spread subtracts a tenth of it, which raises the score when it is
                    // negative.
                    subtracter2 *= 25;
                    if (dotPredictionIntervalDifference < 5) {
                        if (dotPredictions.values().size() > 0) {
                            if (subtracter2 > 0) {
                                score = score - subtracter2;
                            } else {
                                score = score + subtracter2;
                            }
                        }
                    } else {
                        score = score - (subtracter2 / 10);
                    }
                } else if (subtracter2 > 55 && subtracter2 < 82) {
                    // Repeated dotPrediction2. An unscaled subtracter2 between 55 and 82 only
                    // comes from values between 18 and 45. So this branch handles repeated values
                    // between 30 and 45 here, and values between 18 and 25 further down.
                    if (dotPrediction2 > 30 && dotPrediction2 < 60) {
                        // The ratio of subtracter2 to the value picks the outcome. A value of 40
                        // gives 60/40 = 1.5, which matches neither ratio window, so its first
                        // occurrence costs 60*40 = 2400 and later ones cost 550 each.
                        if (dotpredictionTransfer != 0.0 && ((subtracter2 / dotPrediction2 < 1.3) || ((subtracter2 / dotPrediction2 > 1.9) && (subtracter2 / dotPrediction2 < 1.99)))) {
                            if (subtracter2 / dotPrediction2 < 1.248 && subtracter2 / dotPrediction2 > 1.238) {
                                score = score - 2500.0;
                            } else {
                                score = score + 4500.0;
                            }
                        } else if (dotpredictionTransfer != 0.0 && (subtracter2 / dotPrediction2 > 1.6 && subtracter2 / dotPrediction2 < 1.95)) {
                            if (subtracter2 > 61.1 && subtracter2 < 61.9 && dotPrediction2 > 37.5 && dotPrediction2 < 38.2) {
                                score = score + 4500.0;
                            } else {
                                score = score - 4500.0;
                            }
                        } else if (iterateddotPredictions.contains(dotPrediction2) == false) {
                            score = score - (subtracter2 * dotPrediction2);
                            iterateddotPredictions.add(dotPrediction2);
                        } else {
                            score = score - 550.0;
                        }
                    } else if (dotPrediction2 < 25 && subtracter2 < 75) {
                        score = score - (dotPrediction2 * 250);
                    } else if (subtracter2 > 75) {
                        // Values between 18 and 25: 20 to 23 earn 3500. Values of about 24.1 to
                        // 24.9 earn five times subtracter2*value, so 24.5 gives 75.5*24.5*5 =
                        // 9248.75. The rest lose 4500.
                        if (dotPrediction2 > 20 && dotPrediction2 < 23) {
                            score = score + 3500.0;
                        } else if (subtracter2 < 75.9 && dotPrediction2 > 24 && dotPrediction2 < 24.9) {
                            score = score + ((subtracter2 * dotPrediction2) * 5);
                        } else {
                            score = score - 4500.0;
                        }
                    }
                }

                dotPredictions.put(dotPredictions.size() + 1, dotPrediction2);

                iterationOverHeat++;
            }

            // Walks the subtractors in the map's iteration order, comparing each with the one
            // before. subTracPre starts at 0.0, so the first value is compared against zero.
            Double subTracPre = 0.0;
            for (Double subtractors : subtractorMap.values()) {
                if (Objects.equals(subTracPre, subtractors)) {
                    // Consecutive equal values in (43.5, 50) or (60, 66.5) earn fifteen times the
                    // value divided by the number of subtractors.
                    if (subTracPre > 43.5 && subTracPre < 50.0) {
                        score = score + (subTracPre * 15 / subtractorMap.values().size());
                    } else if (subTracPre > 60 && subTracPre < 66.5) {
                        score = score + (subTracPre * 15 / subtractorMap.values().size());
                    }
                } else {
                    // On a change, the previous value decides. (75, 90) earns 50 times it divided
                    // by the count, and 55 or more costs 2800. A value in (-45, -25) is added a
                    // hundredfold, lowering the score: -30 costs 3000.
                    if (subTracPre > 75 && subTracPre < 90) {
                        score = score + (subTracPre * 50 / subtractorMap.values().size());
                    } else if (subTracPre >= 55.0) {
                        score = score - 2800;
                    } else if (subTracPre < -25.0 && subTracPre > -45.0) {
                        score = score + (subTracPre * 100);
                    }
                }
                subTracPre = subtractors;
            }

            // Sum of values that matched earlier ones. Above 45 it costs 25 times itself;
            // otherwise it is credited 25 times, so 40 adds 1000.
            if (totalSubtraction > 45) {
                score = score - (totalSubtraction * 25);
            } else {
                score = score + (totalSubtraction * 25);
            }

            Double preAccumulatorDot = 0.0;
            Double postAccumulatorDot = 0.0;

            // Both trackers start at 0.0. The second equal value in a row sets postAccumulatorDot,
            // and the third triggers the 1400-point penalty, as does each further one in the run.
            for (Double accumulators : AccumulateDotMap.values()) {
                if (Objects.equals(preAccumulatorDot, accumulators)) {
                    if (Objects.equals(postAccumulatorDot, accumulators)) {
                        score = score - 1400;
                    }
                    postAccumulatorDot = accumulators;
                }
                preAccumulatorDot = accumulators;
            }

            subTracPre = 0.0;

            // Consecutive equal non-zero subtractors earn 500 the first time their value occurs in
            // this call. They cost 150 whenever it recurs, since iteratedDoubleList is shared by
            // all matrices.
            for (Double subtractors : subtractorMap.values()) {
                if (Objects.equals(subTracPre, subtractors)) {
                    if (subTracPre != 0.0) {
                        if (iteratedDoubleList.contains(subTracPre) == false) {
                            score = score + 500;
                            iteratedDoubleList.add(subTracPre);
                        } else {
                            score = score - 150;
                        }
                    }
                }
                subTracPre = subtractors;
            }
        }

        // More than 12 pairs, such as 4 sentences against 4, discard every change this method made
        // and subtract 2500 from the score it received. 3 against 4 makes exactly 12 and keeps
        // them.
        if (iterationOverHeat > 12) {
            score = scoreFallback;
            score = score - 2500.0;
        }
        return score;
    }

    /*
     * Compares the RNN node vectors of both sentences through their dot products and the element sums of their Kronecker products.
     * Repeated dot values are penalised. Unique dot values and element sums in certain ranges increase or decrease the score.
     * The collected values are finally evaluated in elementsAndDotsRelation.
     *
     * @param simpleSMXlistVector1
     * @param simpleSMXlistVector2
     * @param score
     * @return score
     */
    private Double simpleRNNMaxtrixVectors(Double score, ConcurrentMap<Integer, SimpleMatrix> simpleSMXlistVector1, ConcurrentMap<Integer, SimpleMatrix> simpleSMXlistVector2) {

        // elementSumCounter and dotMap collect every rounded element sum and every dot value for
        // elementsAndDotsRelation. dotSumMap and elementSumMap hold only first occurrences so
        // repeats can be detected.
        ConcurrentMap<Integer, Double> elementSumCounter = new MapMaker().concurrencyLevel(3).makeMap();
        ConcurrentMap<Integer, Double> dotMap = new MapMaker().concurrencyLevel(3).makeMap();
        ConcurrentMap<Integer, Double> elementSumMap = new MapMaker().concurrencyLevel(3).makeMap();
        ConcurrentMap<Integer, Double> dotSumMap = new MapMaker().concurrencyLevel(3).makeMap();

        Double preDot = 0.0;
        Double postDot = 0.0;
        // Counts vectors, not pairs; above 5 each vector costs 400, so 3 and 3 vectors cost 2400.
        int iterateSize = simpleSMXlistVector1.values().size() + simpleSMXlistVector2.values().size();

        for (SimpleMatrix simpleSMX2 : simpleSMXlistVector2.values()) {
            for (SimpleMatrix simpleSMX1 : simpleSMXlistVector1.values()) {

                double dot2 = simpleSMX2.dot(simpleSMX1);
                // The element sum of a Kronecker product of two vectors equals the product of
                // their element sums, so both orders give the same number before rounding.
                double elementSum2 = simpleSMX2.kron(simpleSMX1).elementSum();
                double dot1 = simpleSMX1.dot(simpleSMX2);
                double elementSum1 = simpleSMX1.kron(simpleSMX2).elementSum();

                // preDot and postDot flag runs: a value equal to the previous one twice in a row
                // loses 500 points.
                if (preDot == dot2) {
                    if (postDot == dot2) {
                        score = score - 500;
                    }
                    postDot = dot2;
                }
                if (preDot == dot1) {
                    if (postDot == dot1) {
                        score = score - 500;
                    }
                    postDot = dot1;
                }

                // preDot ends each pair as dot2, so the next pair is compared with this pair's
                // dot2.
                preDot = dot1;
                // Rounded to two decimals, so 0.1234 becomes 0.12. Nearby sums then count as
                // repeats, and the exact comparisons in elementsAndDotsRelation can match.
                elementSum1 = (Math.round(elementSum1 * 100.0)) / 100.0;
                elementSumCounter.put(elementSumCounter.size() + 1, elementSum1);
                dotMap.put(dotMap.size() + 1, dot1);

                preDot = dot2;
                elementSum2 = (Math.round(elementSum2 * 100.0)) / 100.0;
                elementSumCounter.put(elementSumCounter.size() + 1, elementSum2);
                dotMap.put(dotMap.size() + 1, dot2);

                // dot1 and dot2 share dotSumMap, so a dot2 equal to the same pair's dot1 already
                // counts as a repeat. A new dot1 in (0.05, 0.1) earns 256, one in (0.44, 0.6)
                // costs 2400, and one in (0.4, 0.44] earns 3600, because the wider window is
                // tested first.
                if (dotSumMap.values().contains(dot1) == false) {
                    if (dot1 < 0.1 && dot1 > 0.05) {
                        score = score + 256;
                    }
                    if (dot1 > 0.44 && dot1 < 0.6) {
                        score = score - 2400;
                    } else if (dot1 > 0.4 && dot1 < 0.445) {
                        score = score + 3600;
                    }
                    dotSumMap.put(dotSumMap.size() + 1, dot1);
                } else {
                    score = score - 50;
                }

                // A new element sum in (0, 0.01) earns 1300 and one in (0.1, 1) earns 1100. Any
                // other is charged 1024 per unit, so 2.5 costs 2560 while -0.3 adds 307.2. Repeats
                // cost 50.
                if (elementSumMap.values().contains(elementSum1) == false) {
                    if (elementSum1 < 0.01 && elementSum1 > 0.0) {
                        score = score + 1300;
                    } else if (elementSum1 > 0.1 && elementSum1 < 1) {
                        score = score + 1100;
                    } else {
                        score = score - (elementSum1 * 1024);
                    }
                    elementSumMap.put(elementSumMap.size() + 1, elementSum1);
                } else {
                    score = score - 50;
                }

                // A new negative dot2 lowers the score by 500 times its size, a new small one
                // earns 256, and one above 0.5 costs 1200. A repeat in (0.05, 0.1) costs 350.
                // Other repeats move a positive score down and a negative one up by 1200 times
                // dot2, which brings the score toward zero when dot2 is positive.
                if (dotSumMap.values().contains(dot2) == false) {
                    if (dot2 < 0) {
                        score = score + (dot2 * 500);
                    } else if (dot2 < 0.1) {
                        score = score + 256;
                    }
                    if (dot2 > 0.5) {
                        score = score - 1200;
                    }
                    dotSumMap.put(dotSumMap.size() + 1, dot2);
                } else if (dot2 > 0.05 && dot2 < 0.1) {
                    score = score - 350;
                } else {
                    score = (score > 0 ? score - (dot2 * 1200) : score + (dot2 * 1200));
                }

                // Same scheme for elementSum2 with different windows: (0, 0.01) earns 3300 and
                // (0.1, 0.2) earns 1100. A repeat in (0.05, 0.1) earns 750 instead of losing
                // points.
                if (elementSumMap.values().contains(elementSum2) == false) {
                    if (elementSum2 < 0.01 && elementSum2 > 0.0) {
                        score = score + 3300;
                    } else if (elementSum2 > 0.1 && elementSum2 < 0.2) {
                        score = score + 1100;
                    } else {
                        score = score - (elementSum2 * 1024);
                    }
                    elementSumMap.put(elementSumMap.size() + 1, elementSum2);
                } else {
                    if (elementSum2 > 0.05 && elementSum2 < 0.1) {
                        score = score + 750;
                    } else {
                        score = (score > 0 ? score - (elementSum2 * 1200) : score + (elementSum2 * 1200));
                    }
                }
            }
        }

        if (iterateSize > 5) {
            score = score - (iterateSize * 400);
        }

        // Runs after all pairs, so the spread of every collected dot and element sum is judged at
        // once.
        score = elementsAndDotsRelation(score, dotMap, elementSumCounter);

        return score;
    }

    /*
     * Receives the ElementSum Value and DotMap value from the simpleRNNMaxtrixVectors function. The lowest value is subtracted from the largest value and the score is either incremented or decremented depending on that range.
     * @param score
     * @param dotMap
     * @param elementSumCounter
     * @return score
     */
    private Double elementsAndDotsRelation(Double score, ConcurrentMap<Integer, Double> dotMap, ConcurrentMap<Integer, Double> elementSumCounter) {
        // With no pairs the streams are empty and getAsDouble throws. In call() the whole
        // contribution of simpleRNNMaxtrixVectors is then lost, while the matrix step's result
        // stays.
        OptionalDouble minvalueDots = dotMap.values().stream().mapToDouble(Double::doubleValue).min();
        OptionalDouble maxvalueDots = dotMap.values().stream().mapToDouble(Double::doubleValue).max();

        boolean permitted = false;

        // Dot values are judged only when they differ; when all are equal this part is skipped.
        if (minvalueDots.getAsDouble() != maxvalueDots.getAsDouble()) {
            permitted = true;
        }

        if (permitted) {
            Double dotsVariance = maxvalueDots.getAsDouble() - minvalueDots.getAsDouble();
            // Checked in order. A max over ten times the min with a spread outside [0.4, 0.6]
            // costs 5500, as with min 0.02 and max 0.3 (spread 0.28). Otherwise a min below -0.1
            // costs 3500, a spread above twice the min earns 3500, and a min over half the max
            // costs 3500.
            if (maxvalueDots.getAsDouble() > minvalueDots.getAsDouble() * 10 && (dotsVariance < 0.4 || dotsVariance > 0.6)) {
                score = score - 5500;
            } else if (minvalueDots.getAsDouble() < -0.1) {
                score = score - 3500;
            } else if (dotsVariance > minvalueDots.getAsDouble() * 2) {
                score = score + 3500;
            } else if (minvalueDots.getAsDouble() * 2 > maxvalueDots.getAsDouble()) {
                score = score - 3500;
            }
        }

        OptionalDouble minvalueElements = elementSumCounter.values().stream().mapToDouble(Double::doubleValue).min();
        OptionalDouble maxvalueElements = elementSumCounter.values().stream().mapToDouble(Double::doubleValue).max();

        Double elementsVariance = maxvalueElements.getAsDouble() - minvalueElements.getAsDouble();

        // Unequal sums are checked in order. A spread of at most 0.01 with max at most 0.02 earns
        // 6500 when max is below 0.01 and min lies in (-0.02, 0), and costs 5500 otherwise. A
        // negative min with spread under 0.5 costs 4500. A spread of at least half the max but
        // under 0.1 costs 86000 per unit, so 0.05 costs 4300.
        if (elementsVariance != 0.0) {

            if (elementsVariance <= 0.01 && maxvalueElements.getAsDouble() <= 0.02) {
                if (maxvalueElements.getAsDouble() < 0.01 && minvalueElements.getAsDouble() > -0.02 && minvalueElements.getAsDouble() < 0.0) {
                    score = score + 6500;
                } else {
                    score = score - 5500;
                }
            } else if (minvalueElements.getAsDouble() < 0.0 && elementsVariance < 0.5) {
                score = score - 4500;
            } else if (elementsVariance * 2 >= maxvalueElements.getAsDouble() && elementsVariance < 0.1) {
                score = score - elementsVariance * 86000;
            }

        } else if (maxvalueElements.getAsDouble() == minvalueElements.getAsDouble() && maxvalueElements.getAsDouble() > 0.4 && maxvalueElements.getAsDouble() < 0.6) {
            // Reached only when all sums are equal; a single repeated value in (0.4, 0.6) earns
            // 600, and one in [0.15, 0.2) earns 2600 below.
            score = score + 600;
        } else if (maxvalueElements.getAsDouble() < 0.2 && minvalueElements.getAsDouble() >= 0.15) {
            score = score + 2600;
        } else if (maxvalueElements.getAsDouble() == minvalueElements.getAsDouble() && minvalueElements.getAsDouble() == 0.12) {
            // The exact match with 0.12 can hold because every sum was rounded as a whole number
            // of hundredths divided by 100.
            score = score + 2600;
        }
        return score;
    }

    /* Receives all the main sentiments and the string length from the prediction scheme and compares which one is the longest to which one is the shortest. We then compare if the main sentiment diverges too much from the other.
     * We use the longest value minus the shortest value and use this to compare against the different variance scenario below.
     *
     * @param score
     * @param longest
     * @param longest2
     * @param mainSentiment1
     * @param mainSentiment2
     * @return score
     */
    private Double sentimentMatrixVariances(Double score, int longest, int longest2, int mainSentiment1, int mainSentiment2) {
        // Equal longest-sentence lengths leave the score unchanged; otherwise the first matching
        // branch wins. 30 and 22 are not five times apart, 30 is below 2*22-1 = 43, and 8 is
        // within 45, so the score gains 8*20 = 160.
        if (longest != longest2) {
            long deffLongest = longest > longest2 ? longest : longest2;
            long deffshorter = longest < longest2 ? longest : longest2;

            if (deffLongest > deffshorter * 5) {
                score = score - 5500;
            } else if (deffLongest < (deffshorter * 2) - 1 && deffLongest - deffshorter <= 45) {
                score = score + ((deffLongest - deffshorter) * 20);
            } else if (mainSentiment1 != mainSentiment2 && deffLongest - deffshorter > 20 && deffLongest - deffshorter < 45) {
                score = score + ((deffLongest - deffshorter) * 20);
            } else if (deffLongest - deffshorter < 2) {
                score = score + ((deffLongest - deffshorter) * 20);
            } else if (deffshorter * 2 >= deffLongest && deffshorter * 2 < deffLongest + 5) {
                score = score + ((deffLongest - deffshorter) * 20);
            } else {
                score = score - ((deffLongest - deffshorter) * 50);
            }
            // Lengths at most five apart get a further adjustment. 23 and 21 fall under 24 and
            // over 20, adding 4500 on top of the 40 from the branch above. Close lengths outside
            // every window lose 1900.
            if (deffLongest - deffshorter <= 5) {
                if (deffLongest < 24 && deffshorter > 20) {
                    score = score + 4500;
                } else if ((deffLongest - deffshorter == 5) && (deffshorter >= 19 && deffLongest <= 24)) {
                    score = score + 4500;
                } else if (deffshorter > 26 && deffLongest < 35) {
                    score = score + 3900;
                } else if ((deffLongest - deffshorter == 1) && deffshorter > 15 && deffLongest < 25) {
                    score = score + 4900;
                } else {
                    score = score - 1900;
                }
            }
        }
        return score;
    }

    /*
     * Runs classifyRaw for texts without a cached value and compares the sizes of both results. The score is decreased by the difference.
     * @param score
     * @param cacheSentimentLocal1
     * @param cacheSentimentLocal2
     * @return the score paired with both caches
     */
    private final Map.Entry<Double, Map.Entry<SentimentValueCache, SentimentValueCache>> classifyRawEvaluation(Double score, SentimentValueCache cacheSentimentLocal1, SentimentValueCache cacheSentimentLocal2) {

        // Whether a text needs classifying is decided by the field caches, not the parameters.
        // Only texts without a passed cache get classifyRaw run and stored into their local cache,
        // and both runs share one reader and writer.
        if (cacheSentiment1 == null || cacheSentiment2 == null) {
            DocumentReaderAndWriter<CoreLabel> readerAndWriter = classifier.makePlainTextReaderAndWriter();
            if (cacheSentiment1 == null) {
                cacheSentimentLocal1.setClassifyRaw(classifier.classifyRaw(text1, readerAndWriter));
            }
            if (cacheSentiment2 == null) {
                cacheSentimentLocal2.setClassifyRaw(classifier.classifyRaw(text2, readerAndWriter));
            }
        }

        // classifyRaw yields one token list per sentence, so the penalty is 200 per sentence of
        // difference; 3 against 5 costs 400.
        List<List<CoreLabel>> classifyRaw1 = (cacheSentiment1 == null ? cacheSentimentLocal1.getClassifyRaw() : cacheSentiment1.getClassifyRaw());
        List<List<CoreLabel>> classifyRaw2 = (cacheSentiment2 == null ? cacheSentimentLocal2.getClassifyRaw() : cacheSentiment2.getClassifyRaw());

        score = score - ((classifyRaw1.size() > classifyRaw2.size() ? classifyRaw1.size() - classifyRaw2.size() : classifyRaw2.size() - classifyRaw1.size()) * 200);

        // The local caches are returned alongside the score so call() can reassign them; either
        // one is null when the matching passed cache was used.
        return new AbstractMap.SimpleEntry<>(score, new AbstractMap.SimpleEntry<>(cacheSentimentLocal1, cacheSentimentLocal2));
    }

    /*
     * Receives values of any differences in entryCounts and enables score increments if the difference is very small and decrements the score if the difference is too massive.
     * @param score
     * @param cacheSentimentLocal1
     * @param cacheSentimentLocal2
     * @return score
     */
    private Double entryCountsRelation(Double score, SentimentValueCache cacheSentimentLocal1, SentimentValueCache cacheSentimentLocal2) {

        // Counts the entry-count values gathered by jmweAnnotationSetup, one per count of every
        // expression's entry.
        int entry1 = (cacheSentiment1 == null ? cacheSentimentLocal1.getEntryCounts().values().size() : cacheSentiment1.getEntryCounts().values().size());
        int entry2 = (cacheSentiment2 == null ? cacheSentimentLocal2.getEntryCounts().values().size() : cacheSentiment2.getEntryCounts().values().size());

        // Nothing happens unless both texts have entries. Five times apart or more costs 450 per
        // unit of difference, so 12 and 2 lose 4500. Exactly double, such as 8 and 4, costs 4*450
        // = 1800. Within a factor of three, such as 6 and 4, earns 2*550 = 1100.
        if (entry1 > 0 && entry2 > 0) {
            if (entry1 >= entry2 * 5 || entry2 >= entry1 * 5) {
                score = score - (entry1 > entry2 ? (entry1 - entry2) * 450 : (entry2 - entry1) * 450);
            } else if (entry1 >= entry2 * 50 || entry2 >= entry1 * 50) {
                score = score - (entry1 > entry2 ? entry1 * 180 : entry2 * 180);
            } else if ((entry1 >= entry2 * 2 || entry2 >= entry1 * 2) && entry1 * 2 >= entry2 && entry2 * 2 >= entry1) {
                score = score - (entry1 > entry2 ? (entry1 - entry2) * 450 : (entry2 - entry1) * 450);

            } else if (entry1 * 3 >= entry2 && entry2 * 3 >= entry1) {
                score = score + (entry1 > entry2 ? (entry1 - entry2) * 550 : (entry2 - entry1) * 550);
            } else if (entry1 > 10 && entry2 > 10 && entry1 * 2 > entry2 && entry2 * 2 > entry1) {
                score = score + (entry1 > entry2 ? entry2 * 600 : (entry1 * 600));
            }
        }
        return score;
    }

    /*
     * Loops through the annotated sentences and adds the sentenceConstituencyParse, GrammaticalStructure, and all the TypedDependencies.
     * @param cacheSentimentLocal
     * @param pipelineAnnotation
     * @return cacheSentimentLocal
     */
    private SentimentValueCache GrammaticStructureSetup(SentimentValueCache cacheSentimentLocal, Annotation pipelineAnnotation) {
        // One constituency tree, one grammatical structure and its typed dependencies are added
        // per sentence, in sentence order.
        for (CoreMap sentence : pipelineAnnotation.get(CoreAnnotations.SentencesAnnotation.class)) {
            Tree sentenceConstituencyParse = sentence.get(TreeCoreAnnotations.TreeAnnotation.class);
            cacheSentimentLocal.addSentenceConstituencyParse(sentenceConstituencyParse);
            GrammaticalStructure gs = gsf.newGrammaticalStructure(sentenceConstituencyParse);
            cacheSentimentLocal.addTypedDependencies(gs.allTypedDependencies());
            cacheSentimentLocal.addGS(gs);
        }
        return cacheSentimentLocal;
    }

    /*
     * Allocates a value to the parameter cacheSentimentLocal1 and adds all the tagged words for the text passed in.
     * @param text
     * @param cacheSentimentLocal
     * @return cacheSentimentLocal
     */
    private SentimentValueCache initializeCacheSetup(String text, SentimentValueCache cacheSentimentLocal) {
        // The incoming argument is replaced by a new cache for the text. Only the tagged words and
        // the token count are filled here; call() fills everything else later.
        cacheSentimentLocal = new SentimentValueCache(text);
        cacheSentimentLocal.setTaggedwords(getTaggedWordList(text));
        cacheSentimentLocal.setCounter(tokenizeCounting(cacheSentimentLocal.getTaggedwordlist()));
        return cacheSentimentLocal;
    }

    /*
     * Receives cache sentiment annotation and sentiment of words. The method adds the trees and vectors to their designated variable.
     * @param  pipelineAnnotationSentiment
     * @param  cacheSentimentLocal
     * @return cacheSentimentLocal
     */
    private SentimentValueCache sentimentCoreAnnotationSetup(Annotation pipelineAnnotationSentiment, SentimentValueCache cacheSentimentLocal) {
        // Sentences without a sentiment tree are skipped, so each sentence adds to all three lists
        // or to none.
        for (CoreMap sentence : pipelineAnnotationSentiment.get(CoreAnnotations.SentencesAnnotation.class)) {
            Tree tree = sentence.get(SentimentCoreAnnotations.SentimentAnnotatedTree.class);
            if (tree != null) {
                int predictedClass = RNNCoreAnnotations.getPredictedClass(tree);
                SimpleMatrix predictions = RNNCoreAnnotations.getPredictions(tree);
                SimpleMatrix nodeVector = RNNCoreAnnotations.getNodeVector(tree);

                cacheSentimentLocal.addRNNPredictClass(predictedClass);
                cacheSentimentLocal.addSimpleMatrix(predictions);
                cacheSentimentLocal.addSimpleMatrixVector(nodeVector);
            }
        }
        return cacheSentimentLocal;
    }

    /*
     * Receives cache sentiment annotation and sentiment of words. The method gets the predicted class and checks if the length of the element ( the word or sentence )
     * if the length is larger then the cacheSentimentLocalValue.getLongest(), the value and mainSentiment is added to cacheSentimentLocalValue.
     * @param  pipelineAnnotationSentiment
     * @param  cacheSentimentLocal
     * @return cacheSentimentLocal
     */
    private SentimentValueCache setupMainSentimentandLongestVal(Annotation pipelineAnnotationSentiment, SentimentValueCache cacheSentimentLocal) {
        for (CoreMap sentence : pipelineAnnotationSentiment.get(CoreAnnotations.SentencesAnnotation.class)) {
            Tree tree = sentence.get(SentimentCoreAnnotations.SentimentAnnotatedTree.class);
            int sentiment = RNNCoreAnnotations.getPredictedClass(tree);
            String partText = sentence.toString();
            // A later sentence of equal length does not replace the stored one, so the first
            // longest sentence decides the main sentiment.
            if (partText.length() > cacheSentimentLocal.getLongest()) {
                cacheSentimentLocal.setMainSentiment(sentiment);
                cacheSentimentLocal.setLongest(partText.length());
            }
        }
        return cacheSentimentLocal;
    }

    /*
     * Collects the multi-word expression tokens of the annotation: inflection counts, forms, entries, parts, POS prefixes, entry counts, tags and stems.
     *
     * @param jmweStrAnnotation
     * @param cacheSentimentLocal
     * @return cacheSentimentLocal
     */
    private SentimentValueCache jmweAnnotationSetup(Annotation jmweStrAnnotation, SentimentValueCache cacheSentimentLocal) {
        List<CoreMap> sentences = jmweStrAnnotation.get(CoreAnnotations.SentencesAnnotation.class);
        // Non-inflected expressions already counted, so each one is counted once; inflected ones
        // are counted on every occurrence.
        Collection<IMWE<IToken>> tokeninflectionMap = new ArrayList<>();

        // Counts expressions over all sentences. It is stored once at the end with a setter,
        // unlike the other counters, which add to the cache's current values.
        int tokenadder = 0;

        for (CoreMap sentence : sentences) {
            for (IMWE<IToken> token : sentence.get(JMWEAnnotation.class)) {

                if (token.isInflected()) {
                    cacheSentimentLocal.setInflectedCounterPositive(cacheSentimentLocal.getInflectedCounterPositive() + 1);
                } else {
                    if (tokeninflectionMap.contains(token) == false) {
                        cacheSentimentLocal.setInflectedCounterNegative(cacheSentimentLocal.getInflectedCounterNegative() + 1);
                        tokeninflectionMap.add(token);
                    }
                }

                cacheSentimentLocal.addstrTokenForm(token.getForm());
                // Only the last character of the entry's string form is kept. An empty string here
                // throws, and the step ends with a partly filled cache.
                cacheSentimentLocal.addstrTokenGetEntry(token.getEntry().toString().substring(token.getEntry().toString().length() - 1));

                Collection<IMWEDesc.IPart> values = token.getPartMap().values();
                IMWEDesc entry = token.getEntry();
                // Marked-continuous and unmarked-pattern values of each entry are summed over all
                // expressions.
                cacheSentimentLocal.setMarkedContinuousCounter(cacheSentimentLocal.getMarkedContinuousCounter() + entry.getMarkedContinuous());
                cacheSentimentLocal.setUnmarkedPatternCounter(cacheSentimentLocal.getUnmarkedPatternCounter() + entry.getUnmarkedPattern());

                for (IMWEDesc.IPart iPart : values) {
                    cacheSentimentLocal.addstrTokenGetiPart(iPart.getForm());
                }

                for (String strPostPrefix : entry.getPOS().getPrefixes()) {
                    cacheSentimentLocal.addstrTokenEntryPOS(strPostPrefix);
                }

                for (int counts : entry.getCounts()) {
                    cacheSentimentLocal.addEntryCounts(counts);
                }

                // Each stem of every token in the expression is stored and also counted, which
                // gives the marked continuous entry counter its value.
                for (IToken tokens : token.getTokens()) {
                    cacheSentimentLocal.addITokenMapTag(tokens.getTag());
                    for (String strtoken : tokens.getStems()) {
                        cacheSentimentLocal.addstrTokenStems(strtoken);
                        cacheSentimentLocal.setMarkedContiniousCounterEntries(cacheSentimentLocal.getMarkedContiniousCounterEntries() + 1);
                    }
                }

                tokenadder++;
            }
            // Incremented once per sentence, so it ends as the number of sentences in the
            // annotation.
            cacheSentimentLocal.setAnotatorcounter(cacheSentimentLocal.getAnotatorcounter() + 1);
        }
        cacheSentimentLocal.setTokensCounter(tokenadder);
        return cacheSentimentLocal;
    }

    /*
     * Compares the entry counts of both texts. Equal counts that were not seen before increase the score, counts differing by more than a factor of three decrease it.
     *
     * @param score
     * @param cacheSentimentLocal1
     * @param cacheSentimentLocal2
     * @return score
     */
    private Double entryCountsScoring(Double score, SentimentValueCache cacheSentimentLocal1, SentimentValueCache cacheSentimentLocal2) {
        ConcurrentMap<Integer, Integer> countsMap = new MapMaker().concurrencyLevel(2).makeMap();
        // totalsize divides the reward with integer arithmetic: a shared count of 4 with 10 counts
        // overall adds 4*250/10 = 100. When both are empty the loops never run, so the zero
        // divisor is never used.
        int totalsize = cacheSentimentLocal1.getEntryCounts().values().size() + cacheSentimentLocal2.getEntryCounts().values().size();

        for (int counts : cacheSentimentLocal1.getEntryCounts().values()) {
            for (int counts1 : cacheSentimentLocal2.getEntryCounts().values()) {
                if (counts > 0 && counts1 > 0) {
                    // Only positive counts are compared. An equal count earns once; later equal
                    // pairs fall through to the ratio test, which equal values never pass. Every
                    // pair more than three times apart costs 600.
                    if (counts == counts1 && countsMap.values().contains(counts) == false) {
                        score = score + ((counts * 250 / totalsize));
                        countsMap.put(countsMap.size() + 1, counts);
                    } else {
                        if ((counts * 3 < counts1) || (counts1 * 3 < counts)) {
                            score = score - (600);
                        }
                    }
                }
            }
        }
        return score;
    }

    /*
     * Increases the score for every matching entry POS prefix of both texts and rewards similar amounts of prefixes.
     *
     * @param score
     * @param cacheSentimentLocal1
     * @param cacheSentimentLocal2
     * @return score
     */
    private Double tokenEntryPosScoring(Double score, SentimentValueCache cacheSentimentLocal1, SentimentValueCache cacheSentimentLocal2) {
        // Needs at least two prefixes per text. Every equal pair earns 500, duplicates included,
        // so two identical prefixes in each text match four times for 2000.
        if (cacheSentimentLocal1.getstrTokenEntryPOS().values().size() > 1 && cacheSentimentLocal2.getstrTokenEntryPOS().values().size() > 1) {
            for (String strTokenPos1 : cacheSentimentLocal1.getstrTokenEntryPOS().values()) {
                for (String strTokenPos2 : cacheSentimentLocal2.getstrTokenEntryPOS().values()) {
                    if (strTokenPos1.equals(strTokenPos2)) {
                        score = score + 500;
                    }
                }
            }
            int posEntrySize1 = cacheSentimentLocal1.getstrTokenEntryPOS().values().size();
            int posEntrySize2 = cacheSentimentLocal2.getstrTokenEntryPOS().values().size();
            // Amounts within a factor of three then earn 700 per unit of difference, so equal
            // amounts add nothing here.
            if (posEntrySize1 * 3 > posEntrySize2 && posEntrySize2 * 3 > posEntrySize1) {
                score = score + (posEntrySize1 > posEntrySize2 ? (posEntrySize1 - posEntrySize2) * 700 : (posEntrySize2 - posEntrySize1) * 700);
            }
        }
        return score;
    }

    /**
     * Compares the summed unmarked-pattern values of both texts, which must both be positive.
     * Under 100 each, values within a factor of two earn 2500 (10 and 15), and values more than
     * five times apart cost 4000 (3 and 20). When both exceed 500, the larger one costs three
     * points per unit. Other combinations leave the score unchanged.
     */
    private Double unmarkedPatternCounterScoring(Double score, SentimentValueCache cacheSentimentLocal1, SentimentValueCache cacheSentimentLocal2) {
        int UnmarkedPatternCounter1 = cacheSentimentLocal1.getUnmarkedPatternCounter();
        int UnmarkedPatternCounter2 = cacheSentimentLocal2.getUnmarkedPatternCounter();

        if (UnmarkedPatternCounter1 > 0 && UnmarkedPatternCounter2 > 0) {
            if (UnmarkedPatternCounter1 < 100 && UnmarkedPatternCounter2 < 100) {
                if (UnmarkedPatternCounter1 * 2 > UnmarkedPatternCounter2 && UnmarkedPatternCounter2 * 2 > UnmarkedPatternCounter1) {
                    score = score + 2500;
                } else if (UnmarkedPatternCounter1 * 5 < UnmarkedPatternCounter2 || UnmarkedPatternCounter2 * 5 < UnmarkedPatternCounter1) {
                    score = score - 4000;
                }
            } else if (UnmarkedPatternCounter1 > 500 && UnmarkedPatternCounter2 > 500) {
                score = score - (UnmarkedPatternCounter1 >= UnmarkedPatternCounter2 ? UnmarkedPatternCounter1 * 3 : UnmarkedPatternCounter2 * 3);
            }
        }
        return score;
    }

    /*
     * Compares the marked continuous counters and the counted stem entries of both texts and adjusts the score by how far apart they are.
     *
     * @param score
     * @param cacheSentimentLocal1
     * @param cacheSentimentLocal2
     * @return score
     */
    private Double markedContiniousCounterScoring(Double score, SentimentValueCache cacheSentimentLocal1, SentimentValueCache cacheSentimentLocal2) {

        int MarkedContinuousCounter1 = cacheSentimentLocal1.getMarkedContinuousCounter();
        int MarkedContinuousCounter2 = cacheSentimentLocal2.getMarkedContinuousCounter();
        int MarkedContiniousCounter1Entries = cacheSentimentLocal1.getMarkedContiniousCounterEntries();
        int MarkedContiniousCounter2Entries = cacheSentimentLocal2.getMarkedContiniousCounterEntries();

        if (MarkedContinuousCounter1 > 0 && MarkedContinuousCounter2 > 0) {
            // Counters more than fifty times apart cost 120 per unit of the larger one.
            if (MarkedContinuousCounter1 > MarkedContinuousCounter2 * 50 || MarkedContinuousCounter2 > MarkedContinuousCounter1 * 50) {
                score = score - (MarkedContinuousCounter1 > MarkedContinuousCounter2 ? MarkedContinuousCounter1 * 120 : MarkedContinuousCounter2 * 120);
            } else if ((!Objects.equals(MarkedContiniousCounter1Entries, MarkedContiniousCounter2Entries)
                    && MarkedContinuousCounter1 * 2 >= MarkedContinuousCounter2 * MarkedContinuousCounter1) || MarkedContinuousCounter2 * 2 >= MarkedContinuousCounter1 * MarkedContinuousCounter2) {
                score = score + 4500;
            } else if (MarkedContiniousCounter1Entries == 0 || MarkedContiniousCounter2Entries == 0) {
                // When this branch is reached because a text has no stem entries, the score drops
                // by 500 per unit of difference between the counters; 3 and 7 cost 2000.
                score = score + (MarkedContinuousCounter1 > MarkedContinuousCounter2 ? (MarkedContinuousCounter2 - MarkedContinuousCounter1) * 500 : (MarkedContinuousCounter1 - MarkedContinuousCounter2) * 500);
            }

            // Requires entries on both sides and counters within a factor of ten. Entries far
            // apart from each other, or five times smaller than a counter, cost 400 per unit of
            // the larger counter; 1 entry against a counter of 6 qualifies, since 5 < 6.
            if (MarkedContiniousCounter1Entries > 0 && MarkedContiniousCounter2Entries > 0 && MarkedContinuousCounter1 > 0 && MarkedContinuousCounter2 > 0 && MarkedContinuousCounter1 < MarkedContinuousCounter2 * 10 && MarkedContinuousCounter2 < MarkedContinuousCounter1 * 10) {
                if (MarkedContiniousCounter1Entries > MarkedContiniousCounter2Entries * 5 || MarkedContiniousCounter2Entries > MarkedContiniousCounter1Entries * 5 || MarkedContiniousCounter1Entries * 5 < MarkedContinuousCounter1 || MarkedContiniousCounter1Entries * 5 < MarkedContinuousCounter2 || MarkedContiniousCounter2Entries * 5 < MarkedContinuousCounter1 || MarkedContiniousCounter2Entries * 5 < MarkedContinuousCounter2) {
                    score = score - (MarkedContinuousCounter1 > MarkedContinuousCounter2 ? MarkedContinuousCounter1 * 400 : MarkedContinuousCounter2 * 400);
                }
            }
        }
        return score;
    }

    /*
     * Increases the score for every distinct token part form shared by both texts and compares the amounts of token parts.
     *
     * @param score
     * @param cacheSentimentLocal1
     * @param cacheSentimentLocal2
     * @return score
     */
    private Double strTokensMapScoring(Double score, SentimentValueCache cacheSentimentLocal1, SentimentValueCache cacheSentimentLocal2) {
        // Records part forms already rewarded, so each distinct shared form earns 800 once.
        ConcurrentMap<Integer, String> strtokensMap = new MapMaker().concurrencyLevel(2).makeMap();

        for (String strTokeniPart1 : cacheSentimentLocal1.getstrTokenGetiPart().values()) {
            for (String strTokeniPart2 : cacheSentimentLocal2.getstrTokenGetiPart().values()) {
                if (strTokeniPart1.equals(strTokeniPart2) && strtokensMap.values().contains(strTokeniPart2) == false) {
                    strtokensMap.put(strtokensMap.size() + 1, strTokeniPart2);
                    score = score + 800;
                }
            }
        }

        int tokenIPartSize1 = cacheSentimentLocal1.getstrTokenGetiPart().values().size();
        int tokenIPartSize2 = cacheSentimentLocal2.getstrTokenGetiPart().values().size();
        int strTokenMapSize = strtokensMap.values().size();
        // Within a factor of two, the amounts earn 700 per unit of difference plus 600 per shared
        // form. With 5 and 3 parts and 2 shared forms, this adds 2600 to the earlier 1600, for
        // 4200 in all. Further apart, with both non-empty, 700 per unit is lost.
        if (tokenIPartSize1 * 2 > tokenIPartSize2 && tokenIPartSize2 * 2 > tokenIPartSize1) {
            score = score + (tokenIPartSize1 > tokenIPartSize2 ? (tokenIPartSize1 - tokenIPartSize2) * 700 : (tokenIPartSize2 - tokenIPartSize1) * 700);
            score = score + (strTokenMapSize * 600);
        } else if (tokenIPartSize1 > 0 && tokenIPartSize2 > 0) {
            score = score - (tokenIPartSize1 > tokenIPartSize2 ? (tokenIPartSize1 - tokenIPartSize2) * 700 : (tokenIPartSize2 - tokenIPartSize1) * 700);
        }

        return score;
    }

    /*
     * Compares the last characters of the token entries of both texts. Matches increase the score; when neither count is double the other,
     * matches weigh more and mismatches are counted as remnants instead of being penalised.
     *
     * @param score
     * @param cacheSentimentLocal1
     * @param cacheSentimentLocal2
     * @return score
     */
    private Double strTokenEntryScoring(Double score, SentimentValueCache cacheSentimentLocal1, SentimentValueCache cacheSentimentLocal2) {
        int tokenEntry1 = cacheSentimentLocal1.getstrTokenGetEntry().values().size();
        int tokenEntry2 = cacheSentimentLocal2.getstrTokenGetEntry().values().size();

        boolean boundaryLeaks = false;
        int remnantCounter = 0;

        // boundaryLeaks is false only when one amount is exactly double the other. A true value
        // doubles the match reward and turns mismatches from a 450-point loss into counted
        // remnants.
        if (tokenEntry1 * 2 == tokenEntry2 || tokenEntry2 * 2 == tokenEntry1) {
            boundaryLeaks = false;
        } else {
            boundaryLeaks = true;
        }

        ConcurrentMap<Integer, String> entryTokenMap = new MapMaker().concurrencyLevel(2).makeMap();

        for (String strTokenEntry1 : cacheSentimentLocal1.getstrTokenGetEntry().values()) {
            for (String strTokenEntry2 : cacheSentimentLocal2.getstrTokenGetEntry().values()) {
                // entryTokenMap records every text2 value after its visit, so only the first value
                // of text1 is compared, once with each distinct value of text2. Later outer
                // iterations find everything recorded and add nothing. With boundaryLeaks true, a
                // first value a against a, b, a gives 2500 plus one remnant worth 250.
                if (entryTokenMap.values().contains(strTokenEntry2) == false) {
                    if (strTokenEntry1.equals(strTokenEntry2)) {
                        score = score + (boundaryLeaks ? 2500 : 1250);
                    } else if (boundaryLeaks == false) {
                        score = score - 450;
                    } else {
                        remnantCounter++;
                    }
                }
                entryTokenMap.put(entryTokenMap.size() + 1, strTokenEntry2);
            }
        }
        score = score + (remnantCounter * 250);

        return score;
    }

    /*
     * Decreases the score for every distinct token tag shared by both texts and compares the amounts of token tags.
     *
     * @param score
     * @param cacheSentimentLocal1
     * @param cacheSentimentLocal2
     * @return score
     */
    private Double strTokenMapTagsScoring(Double score, SentimentValueCache cacheSentimentLocal1, SentimentValueCache cacheSentimentLocal2) {

        ConcurrentMap<Integer, String> iTokenMapTagsMap = new MapMaker().concurrencyLevel(2).makeMap();

        for (String strmapTag : cacheSentimentLocal1.getITokenMapTag().values()) {
            for (String strmapTag1 : cacheSentimentLocal2.getITokenMapTag().values()) {
                // Each distinct shared tag first costs 1450.
                if (strmapTag.equals(strmapTag1) && iTokenMapTagsMap.values().contains(strmapTag1) == false) {
                    score = score - 1450;
                    iTokenMapTagsMap.put(iTokenMapTagsMap.size() + 1, strmapTag);
                }
            }
        }
        int mapTagsize1 = cacheSentimentLocal1.getITokenMapTag().values().size();
        int mapTagsize2 = cacheSentimentLocal2.getITokenMapTag().values().size();
        int tokenTagMapSize = iTokenMapTagsMap.values().size();

        // Within a factor of two, each shared tag gets 600 back, a net loss of 850, and the
        // amounts earn 700 per unit of difference. Further apart they cost 700 per unit. Nothing
        // happens if either text has no tags.
        if (mapTagsize1 != 0 && mapTagsize2 != 0) {
            if (mapTagsize1 * 2 > mapTagsize2 && mapTagsize2 * 2 > mapTagsize1) {
                score = score + (mapTagsize1 > mapTagsize2 ? (mapTagsize1 - mapTagsize2) * 700 : (mapTagsize2 - mapTagsize1) * 700);
                score = score + (tokenTagMapSize * 600);
            } else {
                score = score - (mapTagsize1 > mapTagsize2 ? (mapTagsize1 - mapTagsize2) * 700 : (mapTagsize2 - mapTagsize1) * 700);
            }
        }
        return score;
    }

    /*
     * Compares the token forms of both texts. For similar amounts, equal forms decrease and different forms increase the score;
     * otherwise the score depends on the ratio of the amounts.
     *
     * @param score
     * @param cacheSentimentLocal1
     * @param cacheSentimentLocal2
     * @return score
     */
    private Double tokenformSizeScoring(Double score, SentimentValueCache cacheSentimentLocal1, SentimentValueCache cacheSentimentLocal2) {
        int tokenform1size = cacheSentimentLocal1.getstrTokenForm().values().size();
        int tokenform2size = cacheSentimentLocal2.getstrTokenForm().values().size();
        if (tokenform1size > 0 || tokenform2size > 0) {
            // Both positive and five or more times apart, the amounts lose 600 per unit of
            // difference, so 10 and 2 cost 4800. If one side is empty nothing changes.
            if (tokenform1size >= tokenform2size * 5 || tokenform2size >= tokenform1size * 5) {
                if (tokenform1size > 0 && tokenform2size > 0) {
                    if (tokenform1size * 2 >= tokenform2size && tokenform2size * 2 >= tokenform1size) {
                        score = score + (tokenform1size > tokenform2size ? tokenform1size * 600 : tokenform2size * 600);
                    } else if (tokenform1size * 4 <= tokenform2size || tokenform2size * 4 <= tokenform1size) {
                        score = score - (tokenform1size > tokenform2size ? (tokenform1size - tokenform2size) * 600 : (tokenform2size - tokenform1size) * 600);
                    }
                }
            } else {
                // Closer amounts compare every pair of forms: equal pairs cost 1600 and different
                // ones earn 500. Two forms per text sharing one give -1600 + 3*500 = -100.
                for (String strTokenForm1itr1 : cacheSentimentLocal1.getstrTokenForm().values()) {
                    for (String strTokenForm1itr2 : cacheSentimentLocal2.getstrTokenForm().values()) {
                        if (strTokenForm1itr1.equals(strTokenForm1itr2)) {
                            score = score - 1600;
                        } else {
                            score = score + 500;
                        }
                    }
                }
            }

        }
        return score;
    }

    /*
     * The token stems of both texts are traversed in a nested for-loop and the score is incremented for every distinct stem occurring in both.
     * @param score
     * @param cacheSentimentLocal1
     * @param cacheSentimentLocal2
     * @return score
     */
    private Double tokenStemmingMapScoring(Double score, SentimentValueCache cacheSentimentLocal1, SentimentValueCache cacheSentimentLocal2) {

        // Each distinct stem present in both texts adds 500, however often it repeats.
        ConcurrentMap<Integer, String> tokenStemmingMap = new MapMaker().concurrencyLevel(2).makeMap();

        for (String strTokenStem : cacheSentimentLocal1.getstrTokenStems().values()) {
            for (String strTokenStem1 : cacheSentimentLocal2.getstrTokenStems().values()) {
                if (strTokenStem.equals(strTokenStem1) && tokenStemmingMap.values().contains(strTokenStem) == false) {
                    score = score + 500;
                    tokenStemmingMap.put(tokenStemmingMap.size() + 1, strTokenStem);
                }
            }
        }
        return score;
    }

    /*
     * Depending on the unmarked collections, if positives > negatives & difference(negativeSum1, negativeSum2), the score is incremented, otherwise decremented.
     *
     * @param score
     * @param cacheSentimentLocal1
     * @param cacheSentimentLocal2
     * @return score
     */
    private Double inflectedCounterScoring(Double score, SentimentValueCache cacheSentimentLocal1, SentimentValueCache cacheSentimentLocal2) {
        int inflectedCounterPositive1 = cacheSentimentLocal1.getInflectedCounterPositive();
        int inflectedCounterPositive2 = cacheSentimentLocal2.getInflectedCounterPositive();
        // Absolute difference of the non-inflected counts. Take inflected 3 and 4 with
        // non-inflected 2 and 5, a difference of 3. Since 7 > 3, the first rule adds 4*650 = 2600.
        // Since 3 and 4 are within a factor of two, the second adds 7*150 - 3*10 = 1020.
        int inflectedCounterNegative = cacheSentimentLocal1.getInflectedCounterNegative() > cacheSentimentLocal2.getInflectedCounterNegative() ? cacheSentimentLocal1.getInflectedCounterNegative() - cacheSentimentLocal2.getInflectedCounterNegative() : cacheSentimentLocal2.getInflectedCounterNegative() - cacheSentimentLocal1.getInflectedCounterNegative();

        if (inflectedCounterPositive1 + inflectedCounterPositive2 > inflectedCounterNegative && inflectedCounterNegative > 0) {
            score = score + ((inflectedCounterPositive1 + inflectedCounterPositive2 - inflectedCounterNegative) * 650);
        }

        if (inflectedCounterPositive1 > 0 && inflectedCounterPositive2 > 0) {
            if (inflectedCounterPositive1 * 2 > inflectedCounterPositive2 && inflectedCounterPositive2 * 2 > inflectedCounterPositive1 && inflectedCounterNegative > 0) {
                score = score + ((((inflectedCounterPositive1 + inflectedCounterPositive2)) * 150) - (inflectedCounterNegative * 10));
            } else {
                // Inflected counts more than five times apart lose 400 per unit of difference.
                if (inflectedCounterPositive1 * 5 < inflectedCounterPositive2 || inflectedCounterPositive2 * 5 < inflectedCounterPositive1) {
                    score = score - (inflectedCounterPositive1 > inflectedCounterPositive2 ? (inflectedCounterPositive1 - inflectedCounterPositive2) * 400 : (inflectedCounterPositive2 - inflectedCounterPositive1) * 400);
                }
            }
        }

        // Fifteen or more inflected expressions in both texts cost a flat 4000.
        if (inflectedCounterPositive1 >= 15 && inflectedCounterPositive2 >= 15) {
            score = score - 4000;
        }

        return score;
    }

    /*
     * Compares the annotated sentence counts of both texts. Similar counts increase the score, counts differing by more than a factor of five decrease it.
     *
     * @param score
     * @param cacheSentimentLocal1
     * @param cacheSentimentLocal2
     * @return score
     */
    private Double annotatorCountScoring(Double score, SentimentValueCache cacheSentimentLocal1, SentimentValueCache cacheSentimentLocal2) {
        int anotatorcounter1 = cacheSentimentLocal1.getAnotatorcounter();
        int anotatorcounter2 = cacheSentimentLocal2.getAnotatorcounter();

        // Needs more than one sentence on each side. 3 and 5 are within a factor of two and earn
        // 2*700 = 1400, while 2 and 11 are over five times apart and lose 9*400 = 3600.
        if (anotatorcounter1 > 1 && anotatorcounter2 > 1) {
            if (anotatorcounter1 * 2 > anotatorcounter2 && anotatorcounter2 * 2 > anotatorcounter1) {
                score = score + (anotatorcounter1 > anotatorcounter2 ? (anotatorcounter1 - anotatorcounter2) * 700 : (anotatorcounter2 - anotatorcounter1) * 700);
            } else if (anotatorcounter1 * 5 < anotatorcounter2 || anotatorcounter2 * 5 < anotatorcounter1) {
                score = score - (anotatorcounter1 > anotatorcounter2 ? (anotatorcounter1 - anotatorcounter2) * 400 : (anotatorcounter2 - anotatorcounter1) * 400);
            }
        }
        return score;
    }

    /*
     * Compares the multi-word token counts of both texts and adjusts the score by their size and difference.
     *
     * @param score
     * @param cacheSentimentLocal1
     * @param cacheSentimentLocal2
     * @return score
     */
    private Double tokensCounterScoring(Double score, SentimentValueCache cacheSentimentLocal1, SentimentValueCache cacheSentimentLocal2) {
        int tokensCounter1 = cacheSentimentLocal1.getTokensCounter();
        int tokensCounter2 = cacheSentimentLocal2.getTokensCounter();
        int elseint;

        // Both above one and within a factor of five. Under ten each and above half of the other
        // (integer halves), they earn 500 per expression, so 4 and 6 give 5000. Anything else in
        // this range loses 500.
        if (tokensCounter1 > 1 && tokensCounter2 > 1 && tokensCounter1 < tokensCounter2 * 5 && tokensCounter2 < tokensCounter1 * 5) {
            if (tokensCounter1 > tokensCounter2 / 2 && tokensCounter2 > tokensCounter1 / 2 && tokensCounter1 < 10 && tokensCounter2 < 10) {
                score = score + ((tokensCounter1 + tokensCounter2) * 500);
            } else {
                score = score - 500;
            }
        } else {
            // elseint is 500 per unit of difference. 1 and 7 are over five times apart with both
            // positive, so 3000 is lost. 0 and 2 give elseint 1000 and reach the small-count rule,
            // losing 1500. 1 and 1 give elseint 0, and the last rule changes nothing.
            elseint = (tokensCounter1 >= tokensCounter2 ? (tokensCounter1 - tokensCounter2) * 500 : (tokensCounter2 - tokensCounter1) * 500);
            if ((tokensCounter1 > tokensCounter2 * 5 || tokensCounter2 > tokensCounter1 * 5) && (tokensCounter1 > 0) && (tokensCounter2 > 0)) {
                score = score - ((tokensCounter1 > tokensCounter2 ? (tokensCounter1 - tokensCounter2) * 500 : (tokensCounter2 - tokensCounter1) * 500));
            } else if (elseint > 0 && tokensCounter1 > 0 && tokensCounter2 > 0) {
                // Both positive and not over five times apart, e.g. 1 and 3: differences of two or
                // three units (elseint 1000 or 1500) earn ten times elseint, so 1 and 3 earn
                // 10000. Other differences lose fifteen times it.
                if (elseint > 500 && elseint < 2000) {
                    score = score + (elseint * 10);
                } else {
                    score = score - (elseint * 15);
                }
            } else if (elseint > 0 && elseint < 1500 && (tokensCounter1 > 0 || tokensCounter2 > 0) && tokensCounter1 <= 2 && tokensCounter2 <= 2) {
                score = score - (elseint * 1.5);
            } else if (tokensCounter1 < 5 && tokensCounter2 < 5) {
                score = score - (elseint * (tokensCounter1 + tokensCounter2));
            }
        }
        return score;
    }

    /*
     * Collects the named entity mentions of the document: their texts and types, and the token tags of confident PERSON mentions.
     * @param pipelineCoreDcoument
     * @param cacheSentimentLocal
     * @return cacheSentimentLocal
     */
    private SentimentValueCache setupNEREntitiesAndTokenTags(CoreDocument pipelineCoreDcoument, SentimentValueCache cacheSentimentLocal) {
        for (CoreEntityMention em : pipelineCoreDcoument.entityMentions()) {
            // The confidence used is the value of the last entry visited in the type-confidence
            // map, in its iteration order.
            Set<Map.Entry<String, Double>> entrySet = em.entityTypeConfidences().entrySet();
            String entityType = em.entityType();

            Double EntityConfidences = 0.0;
            for (Map.Entry<String, Double> entries : entrySet) {
                EntityConfidences = entries.getValue();
            }

            List<CoreLabel> tokens = em.tokens();
            for (CoreLabel token : tokens) {
                // Only tokens of PERSON mentions above 0.8 confidence contribute their tags, each
                // tag once per cache.
                if (token != null && cacheSentimentLocal.getnerEntityTokenTags().values().contains(token.tag()) == false && entityType.equals("PERSON") && EntityConfidences > 0.8) {
                    cacheSentimentLocal.addnerEntityTokenTags(token.tag());
                }
            }

            // Mention text and type are added together, and only for a text not seen before, so a
            // repeated mention is stored once.
            if (cacheSentimentLocal.getnerEntities1().values().contains(em.text()) == false) {
                cacheSentimentLocal.addNEREntities1(em.text());
                cacheSentimentLocal.addNEREntities2(em.entityType());
            }
        }
        return cacheSentimentLocal;
    }

    /*
     * Increases the score for every distinct entity text of the first text that matches an entity type of the second,
     * and for every distinct entity token tag shared by both.
     *
     * @param score
     * @param cacheSentimentLocal1
     * @param cacheSentimentLocal2
     * @return score
     */
    private Double nerEntitiesAndTokenScoring(Double score, SentimentValueCache cacheSentimentLocal1, SentimentValueCache cacheSentimentLocal2) {
        List<String> entsCollection = new ArrayList<>();
        // Matching ignores case; each distinct text1 entity text earns 2500 once.
        for (String strEnts1 : cacheSentimentLocal1.getnerEntities1().values()) {
            for (String strEnts2 : cacheSentimentLocal2.getnerEntities2().values()) {
                if (strEnts1.equalsIgnoreCase(strEnts2) && entsCollection.contains(strEnts1) == false) {
                    score = score + 2500;
                    entsCollection.add(strEnts1);
                }
            }
        }
        entsCollection = new ArrayList<>();
        // Each distinct PERSON token tag found in both texts earns 2000.
        for (String strToken : cacheSentimentLocal1.getnerEntityTokenTags().values()) {
            for (String strToken1 : cacheSentimentLocal2.getnerEntityTokenTags().values()) {
                if (strToken.equalsIgnoreCase(strToken1) && entsCollection.contains(strToken) == false) {
                    score = score + 2000;
                    entsCollection.add(strToken);
                }
            }
        }
        return score;
    }

    /*
     * Collects the words and lemmas of the annotated tokens that are in the English or the custom stopword set,
     * and counts the tokens whose stopword pair is true for both values.
     *
     * @param pipelineAnnotationSentiment
     * @param cacheSentimentLocal
     * @return cacheSentimentLocal
     */
    private SentimentValueCache setupStoWordTokensLemma(Annotation pipelineAnnotationSentiment, SentimentValueCache cacheSentimentLocal) {
        // Comma-separated custom stopwords, turned into a set by
        // StopwordAnnotator.getStopWordList.
        String customStopWordList = "start,starts,period,periods,a,an,and,are,as,at,be,but,by,for,if,in,into,is,it,no,not,of,on,or,such,that,the,their,then,there,these,they,this,to,was,will,with";
        // Tokens are taken from the whole sentiment annotation at once, not sentence by sentence.
        List<CoreLabel> tokensSentiment = pipelineAnnotationSentiment.get(CoreAnnotations.TokensAnnotation.class);

        // A word counts as a stopword when either Lucene's English stop set or the custom list
        // contains it.
        CharArraySet set = StopAnalyzer.ENGLISH_STOP_WORDS_SET;
        CharArraySet stopWordList = StopwordAnnotator.getStopWordList(customStopWordList, true);

        for (CoreLabel token : tokensSentiment) {
            Pair<Boolean, Boolean> stopword = token.get(StopwordAnnotator.class);
            // Word and lemma are lowercased before lookup, and each occurrence is passed to the
            // cache, so the same stopword can be added several times.
            String word = token.word().toLowerCase();
            if (set.contains(word) || stopWordList.contains(word)) {
                cacheSentimentLocal.addstopwordTokens(word);
            }

            String lemma = token.lemma().toLowerCase();
            if (set.contains(lemma) || stopWordList.contains(lemma)) {
                cacheSentimentLocal.addStopWordLemma(lemma);
            }
            if (stopword.first() && stopword.second()) {
                cacheSentimentLocal.setPairCounter(cacheSentimentLocal.getPairCounter() + 1);
            }
        }
        return cacheSentimentLocal;
    }

    /*
     * Decreases the score for every distinct stopword token and every distinct stopword lemma shared by both texts.
     *
     * @param score
     * @param cacheSentimentLocal1
     * @param cacheSentimentLocal2
     * @return score
     */
    private Double stopWordTokenLemmaScoring(Double score, SentimentValueCache cacheSentimentLocal1, SentimentValueCache cacheSentimentLocal2) {
        Collection<String> stopWordCollection = new ArrayList<>();
        // Each distinct stopword shared as a token costs 50, and a shared lemma costs another 50,
        // so a common word like the usually costs 100.
        for (String stopwords1 : cacheSentimentLocal1.getStopwordTokens().values()) {
            for (String stopwords2 : cacheSentimentLocal2.getStopwordTokens().values()) {
                if (stopwords1.equals(stopwords2) && stopWordCollection.contains(stopwords1) == false) {
                    score = score - 50;
                    stopWordCollection.add(stopwords1);
                }
            }
        }
        stopWordCollection = new ArrayList<>();
        for (String stopwords1 : cacheSentimentLocal1.getStopWordLemma().values()) {
            for (String stopwords2 : cacheSentimentLocal2.getStopWordLemma().values()) {
                if (stopwords1.equals(stopwords2) && stopWordCollection.contains(stopwords1) == false) {
                    score = score - 50;
                    stopWordCollection.add(stopwords1);
                }
            }
        }
        return score;
    }

    /*
     * Compares the amounts of stopword tokens and the stopword pair counters of both texts and adjusts the score by their ratio and difference.
     *
     * @param score
     * @param cacheSentimentLocal1
     * @param cacheSentimentLocal2
     * @return score
     */
    private Double stopwordTokenPairCounterScoring(Double score, SentimentValueCache cacheSentimentLocal1, SentimentValueCache cacheSentimentLocal2) {

        if (cacheSentimentLocal1.getStopwordTokens().values().isEmpty() == false && cacheSentimentLocal2.getStopwordTokens().values().isEmpty() == false) {

            int stopwordsize1 = cacheSentimentLocal1.getStopwordTokens().values().size();
            int stopwordsize2 = cacheSentimentLocal2.getStopwordTokens().values().size();
            // Amounts within a factor of five, inclusive, are checked in order. Equal amounts
            // above one cost 450 each, so 4 and 4 lose 1800. When halving one (integer division)
            // gives the other and together they reach four, 2500 is lost; this also catches 7 and
            // 3. Otherwise the difference earns 850 per unit. Amounts further apart cost 850 per
            // unit.
            if (stopwordsize1 * 5 >= stopwordsize2 && stopwordsize2 * 5 >= stopwordsize1) {
                if (stopwordsize1 == stopwordsize2 && stopwordsize1 > 1) {
                    score = score - (stopwordsize1 * 450);
                } else if ((stopwordsize1 / 2 == stopwordsize2 || stopwordsize2 / 2 == stopwordsize1) && (stopwordsize1 + stopwordsize2 >= 4)) {
                    score = score - 2500;
                } else {
                    score = score + (stopwordsize1 > stopwordsize2 ? (stopwordsize1 - stopwordsize2) * 850 : (stopwordsize2 - stopwordsize1) * 850);
                }
            } else {
                score = score - (stopwordsize1 > stopwordsize2 ? (stopwordsize1 - stopwordsize2) * 850 : (stopwordsize2 - stopwordsize1) * 850);
            }
        }

        int pairCounter1 = cacheSentimentLocal1.getPairCounter();
        int pairCounter2 = cacheSentimentLocal2.getPairCounter();

        // Pair counters follow the same scheme with a strict factor of five. They earn 700 per
        // unit in the last case and lose 1500 per unit when too far apart.
        if (pairCounter1 > 0 && pairCounter2 > 0) {
            if (pairCounter1 * 5 > pairCounter2 && pairCounter2 * 5 > pairCounter1) {
                if (pairCounter1 == pairCounter2 && pairCounter1 > 1) {
                    score = score - (pairCounter1 * 450);
                } else if ((pairCounter1 / 2 == pairCounter2 || pairCounter2 / 2 == pairCounter1) && (pairCounter1 + pairCounter2 >= 4)) {
                    score = score - 2500;
                } else {
                    score = score + (pairCounter1 > pairCounter2 ? (pairCounter1 - pairCounter2) * 700 : (pairCounter2 - pairCounter1) * 700);
                }
            } else {
                score = score - (pairCounter1 > pairCounter2 ? (pairCounter1 - pairCounter2) * 1500 : (pairCounter2 - pairCounter1) * 1500);
            }
        }
        return score;
    }

    /*
     * Adds the PoS tags of the first text that are missing in the second text to it and increases the score for each of them.
     *
     * @param score
     * @param cacheSentimentLocal1
     * @param cacheSentimentLocal2
     * @return score
     */
    private Double tgwListScoreIncrementer(Double score, SentimentValueCache cacheSentimentLocal1, SentimentValueCache cacheSentimentLocal2) {
        AtomicInteger runCount = new AtomicInteger(0);
        // Tags of text1 missing from text2 are added to text2's cache, changing it even when it
        // was passed in rather than built here. With text1 tags DT, NN, VBZ and text2 tags DT, NN,
        // only VBZ is added and the score rises by 64. The comparison runs in one direction only.
        cacheSentimentLocal1.getTgwlistIndex().values().forEach((tag) -> {
            if (cacheSentimentLocal2.getTgwlistIndex().values().contains(tag) == false) {
                cacheSentimentLocal2.addTgwlistIndex(tag);
                runCount.getAndIncrement();
            }
        });

        score = score + (runCount.get() * (64));
        return score;
    }

    /**
     * Computes the similarity score of both texts. Texts without a cached value are analysed here and their caches are handed to the similarity matrix.
     *
     * @return smxParam with the computed distance
     */
    @Override
    public final SimilarityMatrix call() {
        // Starting value that every step adjusts in turn.
        Double score = -100.0;

        SentimentValueCache cacheSentimentLocal1 = null;
        SentimentValueCache cacheSentimentLocal2 = null;

        // Both local caches are built in one try, so an exception while preparing text1 also
        // leaves text2's local cache null. Later steps that use a null cache throw and are
        // skipped.
        try {
            if (cacheSentiment1 == null) {
                cacheSentimentLocal1 = initializeCacheSetup(text1, cacheSentimentLocal1);
            }
            if (cacheSentiment2 == null) {
                cacheSentimentLocal2 = initializeCacheSetup(text2, cacheSentimentLocal2);
            }
        } catch (Exception e) {
        }

        try {
            int counter1 = cacheSentiment1 == null ? cacheSentimentLocal1.getCounter() : cacheSentiment1.getCounter();
            int counter2 = cacheSentiment2 == null ? cacheSentimentLocal2.getCounter() : cacheSentiment2.getCounter();

            // 32 points per token of difference: 10 and 14 tokens cost 128, taking the start value
            // to -228.
            int overValue = ((counter1 >= counter2 ? counter1 - counter2 : counter2 - counter1) * 32);
            score = score - overValue;

        } catch (Exception e) {
        }

        /*
         * Collect the distinct PoS tags of each text.
         */
        try {
            // Tag indexes must exist before tgwListScoreIncrementer reads them.
            if (cacheSentiment1 == null) {
                ConcurrentMap<Integer, String> retrieveTGWListIndex = retrieveTGWListIndex(cacheSentimentLocal1.getTaggedwordlist());
                for (String tgwString : retrieveTGWListIndex.values()) {
                    cacheSentimentLocal1.addTgwlistIndex(tgwString);
                }
            }
            if (cacheSentiment2 == null) {
                ConcurrentMap<Integer, String> retrieveTGWListIndex = retrieveTGWListIndex(cacheSentimentLocal2.getTaggedwordlist());
                for (String tgwString : retrieveTGWListIndex.values()) {
                    cacheSentimentLocal2.addTgwlistIndex(tgwString);
                }
            }
        } catch (Exception e) {
        }

        try {
            // Grammar setup shares this try with the tag scoring. A failure there also leaves
            // trees, structures and dependencies unbuilt for the next two steps.
            score = tgwListScoreIncrementer(score
                    , cacheSentiment1 == null ? cacheSentimentLocal1 : cacheSentiment1
                    , cacheSentiment2 == null ? cacheSentimentLocal2 : cacheSentiment2);

            if (cacheSentiment1 == null) {
                cacheSentimentLocal1 = GrammaticStructureSetup(cacheSentimentLocal1, pipelineAnnotation1);
            }
            if (cacheSentiment2 == null) {
                cacheSentimentLocal2 = GrammaticStructureSetup(cacheSentimentLocal2, pipelineAnnotation2);
            }
        } catch (Exception e) {
        }

// Iterating the constituency Parse using Tdiff markdiff annotation;

        ConcurrentMap<Integer, Tree> sentenceConstituencyParseList1 = null, sentenceConstituencyParseList2 = null;

        try {
            // Passed in text2-first order to match iterateTrees' parameters. If this assignment
            // fails, both lists stay null and the dependency step below throws as well.
            sentenceConstituencyParseList2 = (cacheSentiment2 == null ? cacheSentimentLocal2.getSentenceConstituencyParseList() : cacheSentiment2.getSentenceConstituencyParseList());
            sentenceConstituencyParseList1 = (cacheSentiment1 == null ? cacheSentimentLocal1.getSentenceConstituencyParseList() : cacheSentiment1.getSentenceConstituencyParseList());

            score = iterateTrees(sentenceConstituencyParseList2, sentenceConstituencyParseList1, score);
        } catch (Exception e) {
        }
        try {
            Collection<TypedDependency> allTypedDependencies2 = (cacheSentiment2 == null ? cacheSentimentLocal2.getAllTypedDependencies() : cacheSentiment2.getAllTypedDependencies());
            Collection<TypedDependency> allTypedDependencies1 = (cacheSentiment1 == null ? cacheSentimentLocal1.getAllTypedDependencies() : cacheSentiment1.getAllTypedDependencies());
            ConcurrentMap<Integer, GrammaticalStructure> grammaticalMap1 = (cacheSentiment1 == null ? cacheSentimentLocal1.getGs() : cacheSentiment1.getGs());
            ConcurrentMap<Integer, GrammaticalStructure> grammaticalMap2 = (cacheSentiment2 == null ? cacheSentimentLocal2.getGs() : cacheSentiment2.getGs());

            score = typeDependenciesGrammaticalRelation(allTypedDependencies1, allTypedDependencies2, score, grammaticalMap1, grammaticalMap2, sentenceConstituencyParseList1, sentenceConstituencyParseList2);
        } catch (Exception e) {
        }

        try {
            if (cacheSentiment1 == null) {
                // Prediction matrices and node vectors must be in the caches before the RNN steps
                // below.
                cacheSentimentLocal1 = sentimentCoreAnnotationSetup(pipelineAnnotation1Sentiment, cacheSentimentLocal1);
            }

            if (cacheSentiment2 == null) {
                cacheSentimentLocal2 = sentimentCoreAnnotationSetup(pipelineAnnotation2Sentiment, cacheSentimentLocal2);
            }
        } catch (Exception e) {
        }

        try {
            ConcurrentMap<Integer, SimpleMatrix> simpleSMXlist1 = (cacheSentiment1 == null ? cacheSentimentLocal1.getSimpleSMXlist() : cacheSentiment1.getSimpleSMXlist());
            ConcurrentMap<Integer, SimpleMatrix> simpleSMXlist2 = (cacheSentiment2 == null ? cacheSentimentLocal2.getSimpleSMXlist() : cacheSentiment2.getSimpleSMXlist());
            ConcurrentMap<Integer, SimpleMatrix> simpleSMXlistVector1 = (cacheSentiment1 == null ? cacheSentimentLocal1.getSimpleSMXlistVector() : cacheSentiment1.getSimpleSMXlistVector());
            ConcurrentMap<Integer, SimpleMatrix> simpleSMXlistVector2 = (cacheSentiment2 == null ? cacheSentimentLocal2.getSimpleSMXlistVector() : cacheSentiment2.getSimpleSMXlistVector());

            // Assigned one after the other, so if the vector step throws, for example on empty
            // vector maps, the matrix step's result is kept.
            score = simpleRNNMatrixCalculations(score, simpleSMXlist1, simpleSMXlist2);
            score = simpleRNNMaxtrixVectors(score, simpleSMXlistVector1, simpleSMXlistVector2);

        } catch (Exception e) {
        }

        try {
            // Difference in the number of sentences with a sentiment tree, 500 points each.
            int sentiment1 = (cacheSentiment1 == null ? cacheSentimentLocal1.getRnnPrediectClassMap().size() : cacheSentiment1.getRnnPrediectClassMap().size());
            int sentiment2 = (cacheSentiment2 == null ? cacheSentimentLocal2.getRnnPrediectClassMap().size() : cacheSentiment2.getRnnPrediectClassMap().size());

            score = score - (sentiment1 > sentiment2 ? sentiment1 - sentiment2 : sentiment2 - sentiment1) * 500;

            // The local caches come back in the returned entry and are reassigned only for texts
            // analysed here.
            Map.Entry<Double, Map.Entry<SentimentValueCache, SentimentValueCache>> classifyRawEvaluationEntry = classifyRawEvaluation(score, cacheSentimentLocal1, cacheSentimentLocal2);
            score = classifyRawEvaluationEntry.getKey();
            if (cacheSentiment1 == null) {
                cacheSentimentLocal1 = classifyRawEvaluationEntry.getValue().getKey();
            }
            if (cacheSentiment2 == null) {
                cacheSentimentLocal2 = classifyRawEvaluationEntry.getValue().getValue();
            }
        } catch (Exception e) {
        }

        try {
            if (cacheSentiment1 == null) {
                cacheSentimentLocal1 = setupMainSentimentandLongestVal(pipelineAnnotation1Sentiment, cacheSentimentLocal1);
            }
            if (cacheSentiment2 == null) {
                cacheSentimentLocal2 = setupMainSentimentandLongestVal(pipelineAnnotation2Sentiment, cacheSentimentLocal2);

            }
            // Uses each cache's longest sentence length and that sentence's sentiment class.
            score = sentimentMatrixVariances(score
                    , cacheSentiment1 == null ? cacheSentimentLocal1.getLongest() : cacheSentiment1.getLongest()
                    , cacheSentiment2 == null ? cacheSentimentLocal2.getLongest() : cacheSentiment2.getLongest()
                    , cacheSentiment1 == null ? cacheSentimentLocal1.getMainSentiment() : cacheSentiment1.getMainSentiment()
                    , cacheSentiment2 == null ? cacheSentimentLocal2.getMainSentiment() : cacheSentiment2.getMainSentiment());

        } catch (Exception e) {
        }

        try {
            if (cacheSentiment1 == null) {
                // Must run before the scoring steps below, which read the counters and token maps
                // it fills.
                cacheSentimentLocal1 = jmweAnnotationSetup(jmweStrAnnotation1, cacheSentimentLocal1);
            }
            if (cacheSentiment2 == null) {
                cacheSentimentLocal2 = jmweAnnotationSetup(jmweStrAnnotation2, cacheSentimentLocal2);
            }
        } catch (Exception e) {
        }

        // Chosen once here. The later entity and stopword steps still pick caches with their own
        // conditionals, because they update the local caches first.
        SentimentValueCache scoringCache1 = cacheSentiment1 == null ? cacheSentimentLocal1 : cacheSentiment1;
        SentimentValueCache scoringCache2 = cacheSentiment2 == null ? cacheSentimentLocal2 : cacheSentiment2;

        try {
            // Each scoring step has its own try, so one failure costs only that step's
            // contribution.
            score = entryCountsRelation(score, scoringCache1, scoringCache2);
        } catch (Exception e) {
        }

        try {
            score = entryCountsScoring(score, scoringCache1, scoringCache2);
        } catch (Exception e) {
        }

        try {
            score = tokenEntryPosScoring(score, scoringCache1, scoringCache2);
        } catch (Exception e) {
        }

        try {
            score = unmarkedPatternCounterScoring(score, scoringCache1, scoringCache2);
        } catch (Exception e) {
        }

        try {
            score = markedContiniousCounterScoring(score, scoringCache1, scoringCache2);
        } catch (Exception e) {
        }

        try {
            score = strTokensMapScoring(score, scoringCache1, scoringCache2);
        } catch (Exception e) {
        }

        try {
            score = strTokenEntryScoring(score, scoringCache1, scoringCache2);
        } catch (Exception e) {
        }

        try {
            score = strTokenMapTagsScoring(score, scoringCache1, scoringCache2);
        } catch (Exception e) {
        }

        try {
            score = tokenformSizeScoring(score, scoringCache1, scoringCache2);
        } catch (Exception e) {
        }

        try {
            score = tokenStemmingMapScoring(score, scoringCache1, scoringCache2);
        } catch (Exception e) {
        }

        try {
            score = inflectedCounterScoring(score, scoringCache1, scoringCache2);
        } catch (Exception e) {
        }

        try {
            score = annotatorCountScoring(score, scoringCache1, scoringCache2);
        } catch (Exception e) {
        }

        try {
            score = tokensCounterScoring(score, scoringCache1, scoringCache2);
        } catch (Exception e) {
        }

        /*
         * The Levenshtein distance between both texts decreases the score.
         */
        try {
            LevenshteinDistance leven = new LevenshteinDistance(text1, text2);

            // Edit distance weighs 15 points per edit, so 12 edits cost 180.
            double SentenceScoreDiff = leven.computeLevenshteinDistance();
            SentenceScoreDiff *= 15;

            score = score - SentenceScoreDiff;
        } catch (Exception e) {
        }

        try {
            if (cacheSentiment1 == null) {
                // Entity setup precedes the entity scoring in the same try.
                cacheSentimentLocal1 = setupNEREntitiesAndTokenTags(pipelineCoreDcoument1, cacheSentimentLocal1);
            }
            if (cacheSentiment2 == null) {
                cacheSentimentLocal2 = setupNEREntitiesAndTokenTags(pipelineCoreDcoument2, cacheSentimentLocal2);
            }
            score = nerEntitiesAndTokenScoring(score
                    , cacheSentiment1 == null ? cacheSentimentLocal1 : cacheSentiment1
                    , cacheSentiment2 == null ? cacheSentimentLocal2 : cacheSentiment2);

        } catch (Exception e) {
        }

        try {
            if (cacheSentiment1 == null) {
                // Stopword lists and the pair counter are filled here and read by both stopword
                // scoring steps.
                cacheSentimentLocal1 = setupStoWordTokensLemma(pipelineAnnotation1Sentiment, cacheSentimentLocal1);
            }
            if (cacheSentiment2 == null) {
                cacheSentimentLocal2 = setupStoWordTokensLemma(pipelineAnnotation2Sentiment, cacheSentimentLocal2);
            }
            score = stopWordTokenLemmaScoring(score, cacheSentiment1 == null ? cacheSentimentLocal1 : cacheSentiment1, cacheSentiment2 == null ? cacheSentimentLocal2 : cacheSentiment2);
        } catch (Exception e) {
        }

        try {
            score = stopwordTokenPairCounterScoring(score
                    , cacheSentiment1 == null ? cacheSentimentLocal1 : cacheSentiment1
                    , cacheSentiment2 == null ? cacheSentimentLocal2 : cacheSentiment2);
        } catch (Exception e) {
        }

        // Set outside any try, so the distance is stored no matter which steps failed.
        smxParam.setDistance(score);
        try {
            // Only caches built in this call are attached to the result; a text that came with a
            // cache adds nothing here.
            if (cacheSentiment1 == null) {
                smxParam.setCacheValue1(cacheSentimentLocal1);
            }
            if (cacheSentiment2 == null) {
                smxParam.setCacheValue2(cacheSentimentLocal2);
            }
        } catch (Exception e) {
        }

        return smxParam;
    }
}
