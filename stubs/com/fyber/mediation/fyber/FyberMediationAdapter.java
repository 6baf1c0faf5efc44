/*
 * Stand-in for the built-in ad network's mediation adapter: it serves every ad type, with
 * placeholders for the creatives.
 */
package com.fyber.mediation.fyber;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.view.View;

import com.fyber.ads.banners.mediation.BannerMediationAdapter;
import com.fyber.ads.banners.mediation.BannerWrapper;
import com.fyber.ads.banners.requests.BannerAdRequest;
import com.fyber.ads.interstitials.InterstitialActivity;
import com.fyber.ads.interstitials.InterstitialAd;
import com.fyber.ads.interstitials.mediation.InterstitialMediationAdapter;
import com.fyber.ads.interstitials.requests.InterstitialAdRequest;
import com.fyber.ads.videos.mediation.RewardedVideoMediationAdapter;
import com.fyber.ads.videos.mediation.TPNVideoEvent;
import com.fyber.ads.videos.mediation.TPNVideoValidationResult;
import com.fyber.ads.videos.mediation.VideoEventListener;
import com.fyber.ads.videos.mediation.VideoValidationListener;
import com.fyber.mediation.AdType;
import com.fyber.mediation.MediationAdapter;

import java.util.HashMap;
import java.util.List;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.Future;

public class FyberMediationAdapter implements MediationAdapter {
    public static final String NAME = "Fyber";
    static final String VERSION = "1.0";

    private final Video video = new Video();
    private final Interstitials interstitials = new Interstitials();
    private final Banners banners = new Banners();

    @Override
    public boolean supportsAdType(int adType) {
        return adType == AdType.VIDEO || adType == AdType.INTERSTITIAL || adType == AdType.BANNER;
    }

    @Override
    public RewardedVideoMediationAdapter getVideoMediationAdapter() {
        return video;
    }

    @Override
    public InterstitialMediationAdapter getInterstitialMediationAdapter() {
        return interstitials;
    }

    @Override
    public BannerMediationAdapter getBannerMediationAdapter() {
        return banners;
    }

    @Override
    public String getVersion() {
        return VERSION;
    }

    /**
     * Always has a video: a solid box with the word "Video". A tap plays it to its end, back leaves
     * it before the end.
     */
    public static class Video implements RewardedVideoMediationAdapter {
        public boolean precaching;

        @Override
        public void validate(Context context, VideoValidationListener listener, HashMap<String, String> config) {
            listener.onValidationResult(NAME, VERSION, TPNVideoValidationResult.Success, config);
        }

        @Override
        public void playVideo(Activity activity, final VideoEventListener listener, final HashMap<String, String> config) {
            final Dialog player = new Dialog(activity, android.R.style.Theme_Black_NoTitleBar_Fullscreen);
            player.setContentView(InterstitialActivity.box(activity, "Video", Color.rgb(46, 125, 50)));
            player.findViewById(android.R.id.text1).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    listener.onVideoEvent(NAME, VERSION, TPNVideoEvent.Finished, config);
                    player.dismiss();
                }
            });
            // back cancels the dialog, and a cancelled dialog is dismissed after
            player.setOnCancelListener(new DialogInterface.OnCancelListener() {
                @Override
                public void onCancel(DialogInterface dialog) {
                    listener.onVideoEvent(NAME, VERSION, TPNVideoEvent.Aborted, config);
                }
            });
            player.setOnDismissListener(new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface dialog) {
                    listener.onVideoEvent(NAME, VERSION, TPNVideoEvent.Closed, config);
                }
            });
            player.show();
            listener.onVideoEvent(NAME, VERSION, TPNVideoEvent.Started, config);
        }

        @Override
        public void startPrecaching() {
            precaching = true;
        }
    }

    public static class Interstitials implements InterstitialMediationAdapter {
        private InterstitialAd last;

        @Override
        public Future<InterstitialAd> requestAd(Context context, InterstitialAdRequest request) {
            last = new InterstitialAd();
            return CompletableFuture.completedFuture(last);
        }

        @Override
        public void showAd(Activity activity) {
            if (last != null && last.canStart()) {
                activity.startActivity(new Intent(activity, InterstitialActivity.class));
            }
        }
    }

    public static class Banners implements BannerMediationAdapter {
        @Override
        public Future<BannerWrapper> requestBanner(Context context, BannerAdRequest request, List<?> sizes) {
            return CompletableFuture.completedFuture(new BannerWrapper(sizes));
        }
    }
}
