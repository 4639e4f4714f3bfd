/*
 * Stand-in for the Lobi ranking SDK's leaderboard screen (Lobi's server is not rebuilt here): lists the
 * scores the stand-in API kept, each ranking's lowest time first.
 */
package com.kayac.lobi.ranking.sdk.activity;

import android.app.Activity;
import android.os.Bundle;
import android.widget.TextView;

import com.kayac.lobi.ranking.sdk.net.API;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

public class RankingActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        StringBuilder text = new StringBuilder();
        for (Map.Entry<String, List<Long>> ranking : API.getScores().entrySet()) {
            List<Long> scores = new ArrayList<Long>(ranking.getValue());
            Collections.sort(scores);
            text.append(ranking.getKey()).append('\n');
            for (int i = 0; i < scores.size(); i++) {
                text.append(i + 1).append(". ").append(scores.get(i)).append('\n');
            }
        }
        TextView view = new TextView(this);
        view.setText(text);
        setContentView(view);
    }
}
