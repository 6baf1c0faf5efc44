/*
 * Fetches app credentials from a per-platform, per-package endpoint and caches them in the
 * "credentials" shared preferences. locate wraps locateRemote; once a non-null result arrives, it
 * completes its own future and stores the result with saveLocal. locateLocal reads the same keys
 * back. locateRemote retries on an exponential schedule through transport failures, non-200
 * statuses and unparsable JSON. It passes each response's headers to a HeaderActions built for
 * that call. The retry schedule is stored as a comma-separated string through serializeInts and
 * parseInts.
 */
package com.heyzap.wrapper.credentials;

import android.content.Context;
import android.content.SharedPreferences;

import com.heyzap.common.concurrency.ExecutorPool;
import com.heyzap.common.concurrency.FutureHandler;
import com.heyzap.common.concurrency.SettableFuture;
import com.heyzap.common.net.APIClient;
import com.heyzap.http.TextHttpResponseHandler;
import com.heyzap.internal.HeaderActions;
import com.heyzap.internal.Logger;
import com.heyzap.internal.RetryManager;
import com.heyzap.internal.Utils;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.concurrent.TimeUnit;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

// Fetches credentials remotely (retrying until successful) and stores them in shared preferences
public class CredentialsLocator {
    final Context appContext;
    /**
     * Replaced on every locateRemote call, and the response handlers read this field, so
     * overlapping calls share whichever instance was created last.
     */
    private HeaderActions headerActions;

    public CredentialsLocator(Context appContext){
        this.appContext = appContext;
    }

    public SettableFuture<Credentials> locate(){
        final SettableFuture<Credentials> retFuture = SettableFuture.create();

        locateRemote().addHandler(new FutureHandler<Credentials, Object>() {
            @Override
            public Object handle(Credentials value, Exception exception) {
                // Only a non-null result completes retFuture; the value reaches the caller before
                // it is written to preferences.
                if(value != null){
                    retFuture.set(value);
                    saveLocal(value);
                }
                return null;
            }
        }, ExecutorPool.getInstance());

        return retFuture;

    }

    public SettableFuture<Credentials> locateRemote(){
        final SettableFuture<Credentials> retFuture = SettableFuture.create();
        // Selects the platform path segment of the request URL.
        final String platform = Utils.isAmazon() ? "amazon" : "android";
        final String packageName = Utils.getPackageName(appContext);
        this.headerActions = new HeaderActions(appContext);
        RetryManager retryManager = new RetryManager(new RetryManager.RetryableTask() {
            @Override
            public void run() {
                APIClient.get(appContext, "https://config.example/fyber/credentials/" + platform + "/" + packageName,  new TextHttpResponseHandler(){
                    @Override
                    public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                        Logger.debug("CredentialsLocator failed to find credentials, will retry later. Status: " + statusCode + " Message: " + responseString);
                        // Headers are handled on failures as well as on successes.
                        headerActions.onHeaders(headers);
                        retry();
                    }

                    @Override
                    public void onSuccess(int statusCode, Header[] headers, String responseString) {
                        // A non-200 status delivered through onSuccess is retried exactly like a
                        // transport failure.
                        if(statusCode != 200) {
                            Logger.debug("CredentialsLocator failed to find credentials, will retry later. Status: " + statusCode + " Message: " + responseString);
                            retry();
                        } else {
                            try {
                                JSONObject response = new JSONObject(responseString);
                                // getString throws JSONException when app_id or security_token is
                                // missing, which lands in the retry below; the two array fields
                                // are optional.
                                String appId = response.getString("app_id");
                                String securityToken = response.getString("security_token");
                                JSONArray disabledTagsArray = response.optJSONArray("disabled_ad_tags");
                                Set<String> disabledTags = new HashSet<String>();
                                // An absent disabled_ad_tags yields an empty set rather than null.
                                if(disabledTagsArray != null) {
                                    for (int i = 0; i < disabledTagsArray.length(); i++) {
                                        disabledTags.add(disabledTagsArray.getString(i));
                                    }
                                }
                                // Unlike disabledTags, an absent retry_schedule stays null, while
                                // an empty array gives an empty list.
                                List<Integer> retrySchedule = null;
                                JSONArray retryScheduleJson = response.optJSONArray("retry_schedule");
                                if(retryScheduleJson != null){
                                    retrySchedule = new ArrayList<Integer>();
                                    for(int i = 0; i < retryScheduleJson.length(); i++){
                                        retrySchedule.add(retryScheduleJson.getInt(i));
                                    }

                                }
                                retFuture.set(new Credentials(appId, securityToken, disabledTags, retrySchedule));
                            } catch(JSONException e){
                                Logger.debug("CredentialsLocator failed to parse credentials. Response: " + responseString + " Error: " + e.getMessage() );
                                // Retried like any other failure, so the future is set once the server sends parsable credentials.
                                retry();
                            }
                        }
                        // Runs after the success branch and both retry branches alike, so the
                        // headers of every onSuccess response reach headerActions.
                        headerActions.onHeaders(headers);
                    }
                });
            }
        }, new RetryManager.ExponentialSchedule(2.0,2, TimeUnit.SECONDS), ExecutorPool.getInstance());
        retryManager.start();
        return retFuture;
    }

    public Credentials locateLocal(){
        // Same preferences file name and keys as saveLocal.
        SharedPreferences prefs = appContext.getSharedPreferences("credentials", Context.MODE_PRIVATE);

        String appId = prefs.getString("appId", null);
        String securityToken = prefs.getString("securityToken", null);
        Set<String> disabledTags = prefs.getStringSet("disabledTags", new HashSet<String>());
        // Yields null when no schedule was saved or when the saved one fails to parse.
        List<Integer> retrySchedule = parseInts(prefs.getString("retrySchedule", null));

        // Only app id and token are required; tags default to an empty set and the schedule may be
        // null.
        if(appId == null || securityToken == null){
            return null;
        }

        return new Credentials(appId, securityToken, disabledTags, retrySchedule);
    }

    public void saveLocal(Credentials credentials){
        SharedPreferences prefs = appContext.getSharedPreferences("credentials", Context.MODE_PRIVATE);

        // An empty or null schedule serializes to null, so locateLocal reads it back as null
        // rather than as an empty list.
        prefs.edit().putString("appId", credentials.appId)
                .putString("securityToken", credentials.securityToken)
                .putStringSet("disabledTags", credentials.disabledTags)
                .putString("retrySchedule", serializeInts(credentials.retrySchedule))
                .commit();

    }

    private String serializeInts(List<Integer> ints){
        // Example: [2, 4, 8] becomes "2,4,8"; the first value is written before the loop so no
        // leading comma appears.
        if(ints == null || ints.isEmpty()) return null;
        StringBuilder builder = new StringBuilder();
        builder.append(ints.get(0));
        for(int i = 1; i < ints.size(); i++){
            builder.append(",");
            builder.append(ints.get(i));
        }
        return builder.toString();
    }

    // Returns null instead of throwing if the stored schedule can't be parsed
    private List<Integer> parseInts(String intsString){
        if(intsString == null) return null;
        try {
            // Example: "2,4,8" parses to [2, 4, 8], while "2,x" throws at the second entry and the
            // whole schedule is dropped.
            String[] strInts = intsString.split(",");
            List<Integer> ints = new ArrayList<Integer>();
            for(int i = 0; i < strInts.length; i++){
                ints.add(Integer.parseInt(strInts[i]));
            }
            return ints;
        } catch (NumberFormatException e){
            Logger.warn("Couldn't parse custom retry schedule: " + intsString);
            return null;
        }
    }
}
