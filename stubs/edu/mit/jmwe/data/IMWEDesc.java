/*
 * Stand-in for jMWE's multi-word entry type (no registry serves jMWE): one multi-word entry of
 * WordNet's index, as read by edu.stanford.nlp.pipeline.JMWEAnnotator. Its string form is the
 * lemma followed by '_' and the part-of-speech letter, e.g. "look_up_v".
 */
package edu.mit.jmwe.data;

import java.util.List;

public interface IMWEDesc {

    /** How many senses of the entry are tagged in WordNet's semantic concordance. */
    int getMarkedContinuous();

    /** How many senses of the entry are not tagged there. */
    int getUnmarkedPattern();

    POS getPOS();

    /** The counts of the entry's index line: synsets, pointers, senses and tagged senses. */
    int[] getCounts();

    /** One word of the entry's lemma. */
    interface IPart {

        String getForm();
    }

    /** WordNet's parts of speech, each with its index letter and the Penn tag prefixes it covers. */
    enum POS {
        NOUN('n', "NN"), VERB('v', "VB"), ADJECTIVE('a', "JJ"), ADVERB('r', "RB");

        private final char letter;
        private final List<String> prefixes;

        POS(char letter, String... prefixes) {
            this.letter = letter;
            this.prefixes = List.of(prefixes);
        }

        public char getLetter() {
            return letter;
        }

        public List<String> getPrefixes() {
            return prefixes;
        }
    }
}
