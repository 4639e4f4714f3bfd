/*
 * Stand-in for the Lobi ranking SDK's API (Lobi's server is not rebuilt here): an in-memory server that keeps
 * each ranking's scores and answers at once, on the caller's thread. Code 0 is success; a negative score is
 * refused with code 1.
 */
package com.kayac.lobi.ranking.sdk.net;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

public class API {

    public interface Callback {
        void onResult(int code, JSONObject result);
    }

    private static final Map<String, List<Long>> SCORES = new TreeMap<String, List<Long>>();

    public static void sendRanking(String rankingId, long score, Callback callback) {
        JSONObject result = new JSONObject();
        try {
            result.put("ranking_id", rankingId);
            result.put("score", score);
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
        if (score < 0) {
            callback.onResult(1, result);
            return;
        }
        if (!SCORES.containsKey(rankingId)) {
            SCORES.put(rankingId, new ArrayList<Long>());
        }
        SCORES.get(rankingId).add(score);
        callback.onResult(0, result);
    }

    /** The kept scores by ranking id, for the leaderboard. */
    public static Map<String, List<Long>> getScores() {
        return new TreeMap<String, List<Long>>(SCORES);
    }
}
