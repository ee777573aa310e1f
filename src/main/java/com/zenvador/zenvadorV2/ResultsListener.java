package com.zenvador.zenvadorV2;

/**
 * asegura que, cuando se ejecute este método se obtenga un resultado
 */
public interface ResultsListener {
    /**
     * Receives the result string; implementers such as Reportes tell requests apart themselves.
     */
    void onResultsSucceeded(String result);
}
