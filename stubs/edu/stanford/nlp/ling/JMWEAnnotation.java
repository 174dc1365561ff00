/*
 * Stand-in for the CoreNLP key of jMWE's annotation (no registry serves it): the multi-word
 * expressions that edu.stanford.nlp.pipeline.JMWEAnnotator finds in a sentence.
 */
package edu.stanford.nlp.ling;

import edu.mit.jmwe.data.IMWE;
import edu.mit.jmwe.data.IToken;
import edu.stanford.nlp.util.ErasureUtils;

import java.util.List;

public class JMWEAnnotation implements CoreAnnotation<List<IMWE<IToken>>> {

    @Override
    public Class<List<IMWE<IToken>>> getType() {
        return ErasureUtils.uncheckedCast(List.class);
    }
}
