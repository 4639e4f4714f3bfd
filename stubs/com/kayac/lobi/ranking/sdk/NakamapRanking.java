/*
 * Stand-in for the Lobi ranking SDK's NakamapRanking (Lobi's server is not rebuilt here): isReady() answers
 * whether the SDK was set up; a test sets ready to false to stand for an SDK that was not.
 */
package com.kayac.lobi.ranking.sdk;

public class NakamapRanking {

    public static boolean ready = true;

    public static boolean isReady() {
        return ready;
    }
}
