/*
 * Stand-in for the ad network SDK's interstitial screen: shows the readied ad as a placeholder, one
 * solid box with the word "Ad" above a Close button.
 */
package com.fyber.ads.interstitials;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

public class InterstitialActivity extends Activity {
    private InterstitialAd ad;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ad = InterstitialAd.readied;
        ad.shown = true;

        TextView box = box(this, "Ad", Color.rgb(21, 101, 192));
        box.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ad.listener.onAdClicked(ad);
            }
        });
        Button close = new Button(this);
        close.setId(android.R.id.closeButton);
        close.setText("Close");
        close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                close(InterstitialAdCloseReason.ClosedByButton);
            }
        });
        LinearLayout layout = new LinearLayout(this);
        layout.setOrientation(LinearLayout.VERTICAL);
        layout.addView(close);
        layout.addView(box, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 1));
        setContentView(layout);
        ad.listener.onAdShown(ad);
    }

    @Override
    public void onBackPressed() {
        close(InterstitialAdCloseReason.ClosedByBack);
    }

    private void close(InterstitialAdCloseReason reason) {
        ad.listener.onAdClosed(ad, reason);
        finish();
    }

    /**
     * A placeholder for an ad's creative: a solid box of the colour with the word in white.
     */
    public static TextView box(Context context, String word, int color) {
        TextView box = new TextView(context);
        box.setId(android.R.id.text1);
        box.setText(word);
        box.setTextSize(48);
        box.setTextColor(Color.WHITE);
        box.setBackgroundColor(color);
        box.setGravity(Gravity.CENTER);
        return box;
    }
}
