/*
 * Sets up a screen that registers printing listeners for interstitial and rewarded-video events
 * and a reward listener, then starts the SDK and asks for a rewarded video fetch. It then builds
 * two buttons whose clicks hand this activity to the matching display call. Each event the SDK
 * reports is printed with its ad kind, and the result the rewarded video screen returns comes back
 * through onActivityResult.
 */
package com.example.app;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

import com.heyzap.sdk.ads.HeyzapAds;
import com.heyzap.sdk.ads.IncentivizedAd;
import com.heyzap.sdk.ads.InterstitialAd;

/**
 * An app's screen that starts the ads SDK and shows both kinds of ad; it prints what it hears.
 */
public class ExampleActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registered before HeyzapAds.start, so everything the SDK reports from then on reaches
        // these printers.
        InterstitialAd.setOnStatusListener(new PrintingListener("interstitial"));
        IncentivizedAd.setOnStatusListener(new PrintingListener("rewarded video"));
        // onComplete means the video was watched to its end when its screen closed, and
        // onIncomplete means it was left early.
        IncentivizedAd.setOnIncentiveResultListener(new HeyzapAds.OnIncentiveResultListener() {
            public void onComplete(String tag) { System.out.println("reward: video watched to the end, tag " + tag); }
            public void onIncomplete(String tag) { System.out.println("reward: none, video left early, tag " + tag); }
        });
        // With flags 0 no bit is set, so isFlagSet(1) gives (0 & 1) == 1, which is false, and the
        // automatic fetches stay on.
        HeyzapAds.start(this, 0);
        // held until the SDK has its credentials
        IncentivizedAd.fetch();

        // The button order matters: the test reaches the interstitial button as child 0 and the
        // rewarded button as child 1.
        LinearLayout layout = new LinearLayout(this);
        layout.setOrientation(LinearLayout.VERTICAL);
        Button interstitial = new Button(this);
        interstitial.setText("Show interstitial");
        interstitial.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) { InterstitialAd.display(ExampleActivity.this); }
        });
        layout.addView(interstitial);
        Button rewarded = new Button(this);
        rewarded.setText("Show rewarded video");
        rewarded.setOnClickListener(new View.OnClickListener() {
            // The rewarded screen is started for a result, and that result arrives in
            // onActivityResult below.
            public void onClick(View view) { IncentivizedAd.display(ExampleActivity.this); }
        });
        layout.addView(rewarded);
        setContentView(layout);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Any code other than RESULT_OK is printed as RESULT_CANCELED, including custom codes such
        // as RESULT_FIRST_USER.
        System.out.println("onActivityResult: request code " + requestCode + ", result " + (resultCode == RESULT_OK ? "RESULT_OK" : "RESULT_CANCELED"));
    }

    /**
     * Each ad kind gets its own instance, and every callback just prints the event with that kind
     * as a prefix.
     */
    private static class PrintingListener implements HeyzapAds.OnStatusListener {
        private final String kind;

        PrintingListener(String kind) {
            this.kind = kind;
        }

        public void onShow(String tag) { System.out.println(kind + ": shown, tag " + tag); }
        public void onClick(String tag) { System.out.println(kind + ": clicked, tag " + tag); }
        public void onHide(String tag) { System.out.println(kind + ": closed, tag " + tag); }
        public void onFailedToShow(String tag) { System.out.println(kind + ": failed to show, tag " + tag); }
        public void onAvailable(String tag) { System.out.println(kind + ": fetched, tag " + tag); }
        public void onFailedToFetch(String tag) { System.out.println(kind + ": failed to fetch, tag " + tag); }
        public void onAudioStarted() { System.out.println(kind + ": audio started"); }
        public void onAudioFinished() { System.out.println(kind + ": audio finished"); }
    }
}
