/*
 * Stand-in for jMWE's multi-word expression detector and its CoreNLP annotator, which no registry
 * serves. It reads the multi-word entries (lemmas holding '_') of WordNet's index from Debian's
 * wordnet-base, and marks each run of consecutive token lemmas of a sentence that spells one of
 * them, setting JMWEAnnotation on every sentence.
 */
package edu.stanford.nlp.pipeline;

import edu.mit.jmwe.data.IMWE;
import edu.mit.jmwe.data.IMWEDesc;
import edu.mit.jmwe.data.IToken;
import edu.stanford.nlp.ling.CoreAnnotation;
import edu.stanford.nlp.ling.CoreAnnotations;
import edu.stanford.nlp.ling.CoreLabel;
import edu.stanford.nlp.ling.JMWEAnnotation;
import edu.stanford.nlp.util.CoreMap;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class JMWEAnnotator implements Annotator {

    private static final Path WORDNET = Path.of("/usr/share/wordnet");
    // In the order of IMWEDesc.POS, so that a lemma's entries always come in the same order.
    private static final String[] INDEX_FILES = {"index.noun", "index.verb", "index.adj", "index.adv"};

    private final Map<String, List<Entry>> entries = new HashMap<>();
    private int longest = 0;

    /**
     * This stub's constructor takes no arguments and always reads Debian's WordNet index.
     * CoreNLP's JMWEAnnotator is instead built from a name and Properties that set the jMWE index
     * file and detector.
     */
    public JMWEAnnotator() {
        for (IMWEDesc.POS pos : IMWEDesc.POS.values()) {
            try {
                for (String line : Files.readAllLines(WORDNET.resolve(INDEX_FILES[pos.ordinal()]), StandardCharsets.UTF_8)) {
                    // License lines start with a space; single words have no '_'.
                    String lemma = line.substring(0, Math.max(line.indexOf(' '), 0));
                    if (lemma.contains("_")) {
                        Entry entry = new Entry(line.split(" "), pos);
                        entries.computeIfAbsent(lemma, key -> new ArrayList<>()).add(entry);
                        longest = Math.max(longest, entry.parts.size());
                    }
                }
            } catch (IOException ex) {
                throw new UncheckedIOException("WordNet's index is missing: install Debian's wordnet-base", ex);
            }
        }
    }

    @Override
    public void annotate(Annotation annotation) {
        for (CoreMap sentence : annotation.get(CoreAnnotations.SentencesAnnotation.class)) {
            List<CoreLabel> tokens = sentence.get(CoreAnnotations.TokensAnnotation.class);
            List<IMWE<IToken>> found = new ArrayList<>();
            for (int start = 0; start < tokens.size(); start++) {
                StringBuilder lemma = new StringBuilder(tokens.get(start).lemma().toLowerCase());
                for (int end = start + 1; end < tokens.size() && end - start < longest; end++) {
                    lemma.append('_').append(tokens.get(end).lemma().toLowerCase());
                    for (Entry entry : entries.getOrDefault(lemma.toString(), Collections.emptyList())) {
                        found.add(new Expression(tokens.subList(start, end + 1), entry));
                    }
                }
            }
            sentence.set(JMWEAnnotation.class, found);
        }
    }

    @Override
    public Set<Class<? extends CoreAnnotation>> requirementsSatisfied() {
        return Collections.singleton(JMWEAnnotation.class);
    }

    @Override
    public Set<Class<? extends CoreAnnotation>> requires() {
        return Set.of(CoreAnnotations.SentencesAnnotation.class, CoreAnnotations.TokensAnnotation.class,
                CoreAnnotations.PartOfSpeechAnnotation.class, CoreAnnotations.LemmaAnnotation.class);
    }

    /** One line of the index: lemma pos synset_cnt p_cnt [ptr_symbol...] sense_cnt tagsense_cnt offsets... */
    private static final class Entry implements IMWEDesc {

        private final String lemma;
        private final POS pos;
        private final List<IPart> parts = new ArrayList<>();
        private final int[] counts;

        Entry(String[] fields, POS pos) {
            this.lemma = fields[0];
            this.pos = pos;
            for (String word : lemma.split("_")) {
                parts.add(() -> word);
            }
            int pointers = Integer.parseInt(fields[3]);
            counts = new int[]{Integer.parseInt(fields[2]), pointers,
                Integer.parseInt(fields[4 + pointers]), Integer.parseInt(fields[5 + pointers])};
        }

        @Override
        public int getMarkedContinuous() {
            return counts[3];
        }

        @Override
        public int getUnmarkedPattern() {
            return counts[2] - counts[3];
        }

        @Override
        public POS getPOS() {
            return pos;
        }

        @Override
        public int[] getCounts() {
            return counts.clone();
        }

        @Override
        public String toString() {
            return lemma + "_" + pos.getLetter();
        }
    }

    private static final class Token implements IToken {

        private final String tag;
        private final List<String> stems;

        Token(CoreLabel label) {
            tag = label.tag();
            stems = List.of(label.lemma());
        }

        @Override
        public String getTag() {
            return tag;
        }

        @Override
        public List<String> getStems() {
            return stems;
        }
    }

    private static final class Expression implements IMWE<IToken> {

        private final Entry entry;
        private final Map<IToken, IMWEDesc.IPart> partMap = new LinkedHashMap<>();
        private final List<IToken> tokens = new ArrayList<>();
        private final boolean inflected;
        private final String form;

        Expression(List<CoreLabel> labels, Entry entry) {
            this.entry = entry;
            List<String> words = new ArrayList<>();
            boolean anyInflected = false;
            for (int i = 0; i < labels.size(); i++) {
                Token token = new Token(labels.get(i));
                tokens.add(token);
                partMap.put(token, entry.parts.get(i));
                words.add(labels.get(i).word());
                anyInflected |= !labels.get(i).word().equalsIgnoreCase(labels.get(i).lemma());
            }
            inflected = anyInflected;
            form = String.join("_", words);
        }

        @Override
        public boolean isInflected() {
            return inflected;
        }

        @Override
        public String getForm() {
            return form;
        }

        @Override
        public IMWEDesc getEntry() {
            return entry;
        }

        @Override
        public Map<IToken, IMWEDesc.IPart> getPartMap() {
            return partMap;
        }

        @Override
        public List<IToken> getTokens() {
            return tokens;
        }
    }
}
