/*
 * Stand-in for jMWE's multi-word expression type (no registry serves jMWE): one multi-word
 * expression found in a sentence by edu.stanford.nlp.pipeline.JMWEAnnotator.
 */
package edu.mit.jmwe.data;

import java.util.List;
import java.util.Map;

public interface IMWE<T extends IToken> {

    /** True where a token's word differs from its lemma. */
    boolean isInflected();

    /** The words of the expression as they stand in the sentence, joined by '_'. */
    String getForm();

    /** The dictionary entry the expression was found as. */
    IMWEDesc getEntry();

    /** Each token of the expression and the part of the entry it stands for. */
    Map<T, IMWEDesc.IPart> getPartMap();

    /** The tokens of the expression, in sentence order. */
    List<T> getTokens();
}
