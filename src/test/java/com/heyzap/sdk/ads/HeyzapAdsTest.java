/*
 * Checks how credentials flow from the config server into the SDK: the first start fetches them,
 * saves them locally and starts the ad network with their app id, and a later start uses the saved
 * ones. It also checks that the remote lookup keeps retrying until the server's answer parses, and
 * that saved disabled tags and retry schedules round-trip through shared preferences.
 */
package com.heyzap.sdk.ads;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Context;

import com.fyber.Fyber;
import com.heyzap.common.concurrency.SettableFuture;
import com.heyzap.wrapper.credentials.Credentials;
import com.heyzap.wrapper.credentials.CredentialsLocator;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

import java.nio.file.Files;
import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;

@RunWith(RobolectricTestRunner.class)
public class HeyzapAdsTest extends TestSupport {

    @Test
    public void startFetchesAndSavesCredentialsThenStartsFromTheSavedOnes() throws Exception {
        Activity activity = Robolectric.setupActivity(Activity.class);
        final CredentialsLocator locator = new CredentialsLocator(activity);
        HeyzapAds.start(activity, 0);
        // The saved credentials and the ad network's app id are both set asynchronously, so the
        // test polls until both are in place.
        await(() -> locator.locateLocal() != null && "51234".equals(Fyber.getAppId()));
        assertEquals("0c8e6a3b2f7d4e91", locator.locateLocal().securityToken);
        // the interstitial fetch began and filled
        await(InterstitialAd::isAvailable);

        Set<String> tags = new HashSet<String>(Arrays.asList("menu"));
        locator.saveLocal(new Credentials("saved-app", "saved-token", tags, Arrays.asList(3, 5)));
        // With credentials saved, start applies them without waiting, so the assertions below need
        // no await.
        HeyzapAds.start(activity, 0);
        assertEquals("saved-app", Fyber.getAppId());
        assertTrue(HeyzapAds.isTagDisabled("menu"));
        assertFalse(HeyzapAds.isTagDisabled("default"));
        // A null tag is not treated as disabled.
        assertFalse(HeyzapAds.isTagDisabled(null));
        assertEquals(Arrays.asList(3, 5), HeyzapAds.getRetrySchedule());
    }

    @Test
    public void remoteLookupRetriesUntilTheServerGivesThePackageAParsableAnswer() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        String known = new String(Files.readAllBytes(data.toPath()), "UTF-8");
        // An empty object lacks the credential fields, so the lookup must not finish; it keeps
        // retrying until the real answer is restored.
        Files.write(data.toPath(), "{}".getBytes("UTF-8"));
        SettableFuture<Credentials> found = new CredentialsLocator(context).locateRemote();
        idleFor(1000);
        assertFalse(found.isDone());
        Files.write(data.toPath(), known.getBytes("UTF-8"));
        await(found::isDone);
        assertEquals("51234", found.get().appId);

        // Renaming the token key leaves an answer that fails to parse; the lookup logs that and
        // retries rather than finishing.
        Files.write(data.toPath(), known.replace("security_token", "token").getBytes("UTF-8"));
        ShadowLog.clear();
        SettableFuture<Credentials> tokenless = new CredentialsLocator(context).locateRemote();
        await(() -> ShadowLog.getLogs().stream().anyMatch(log -> log.msg.contains("failed to parse")));
        assertFalse(tokenless.isDone());
        // an answer that can't be parsed is retried
        Files.write(data.toPath(), known.getBytes("UTF-8"));
        await(tokenless::isDone);
        assertEquals("51234", tokenless.get().appId);
    }

    @Test
    public void savedCredentialsKeepTagsAndSchedule() {
        Context context = RuntimeEnvironment.getApplication();
        CredentialsLocator locator = new CredentialsLocator(context);
        Set<String> tags = new HashSet<String>(Arrays.asList("a", "b"));
        locator.saveLocal(new Credentials("app", "token", tags, Arrays.asList(2, 4, 8)));
        assertEquals(tags, locator.locateLocal().disabledTags);
        assertEquals(Arrays.asList(2, 4, 8), locator.locateLocal().retrySchedule);

        locator.saveLocal(new Credentials("app", "token", tags, null));
        assertNull(locator.locateLocal().retrySchedule);
        // Writing the stored schedule by hand with an empty entry shows that a malformed list
        // reads back as null, not as a partial list.
        context.getSharedPreferences("credentials", Context.MODE_PRIVATE).edit().putString("retrySchedule", "2,,8").commit();
        assertNull(locator.locateLocal().retrySchedule);
    }
}
