/*
 * Holds a pair of texts whose order is fixed at construction, a score that stays 0.0 until
 * setDistance is called, and two analysis caches that stay null until they are set. DataMapper
 * stores only the texts and the score, so a matrix read back from storage carries no caches.
 */
package QuareNor;

import QuareNor.StanfordParser.SentimentValueCache;

/**
 * A pair of stored strings and the similarity score between them, with the analysis caches that
 * scoring the pair produced for each string.
 */
public class SimilarityMatrix {

    private final String PrimaryString;
    private final String SecondaryString;
    private double distance;
    /**
     * cacheValue1 is the cache of PrimaryString and cacheValue2 that of SecondaryString, as
     * SentimentScoringTest reads them.
     */
    private SentimentValueCache cacheValue1;
    private SentimentValueCache cacheValue2;

    public SimilarityMatrix(String PrimaryString, String SecondaryString) {
        this.PrimaryString = PrimaryString;
        this.SecondaryString = SecondaryString;
    }

    public String getPrimaryString() {
        return PrimaryString;
    }

    public String getSecondaryString() {
        return SecondaryString;
    }

    public double getDistance() {
        return distance;
    }

    public void setDistance(double distance) {
        this.distance = distance;
    }

    public SentimentValueCache getCacheValue1() {
        return cacheValue1;
    }

    public void setCacheValue1(SentimentValueCache cacheValue1) {
        this.cacheValue1 = cacheValue1;
    }

    public SentimentValueCache getCacheValue2() {
        return cacheValue2;
    }

    public void setCacheValue2(SentimentValueCache cacheValue2) {
        this.cacheValue2 = cacheValue2;
    }
}
