/*
 * Stand-in for jMWE's token type (no registry serves jMWE): one token of a sentence as the
 * multi-word detector in edu.stanford.nlp.pipeline.JMWEAnnotator sees it.
 */
package edu.mit.jmwe.data;

import java.util.List;

public interface IToken {

    /** The part-of-speech tag of the token. */
    String getTag();

    /** The stems of the token: here its lemma. */
    List<String> getStems();
}
