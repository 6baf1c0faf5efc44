/*
 * Builds a per-network status report from three sources. The first is a static list of adapter
 * descriptions, whose classes are resolved when each description is built. The second is the live
 * adapter map, read by reflection out of MediationCoordinator.instance. The third is the remote
 * configs passed to setConfigs. getMediationStatus yields one NetworkStatus per description, with
 * 0/1 flags for local class, started adapter and remote config. getMediationStatusFuture waits for
 * the starter's delayed-initialization future, then polls until the coordinator's map is readable
 * and completes one shared future with the report.
 */
package com.fyber.mediation.test.data;

import android.util.Log;

import com.fyber.mediation.MediationAdapter;
import com.fyber.mediation.MediationAdapterStarter;
import com.fyber.mediation.MediationCoordinator;
import com.fyber.utils.FyberLogger;
import com.heyzap.common.concurrency.AbstractFuture;
import com.heyzap.common.concurrency.ExecutorPool;
import com.heyzap.common.concurrency.SettableFuture;
import com.heyzap.internal.Logger;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicBoolean;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MediationStatusScanner {
    /**
     * Read by both add methods, which refuse additions with a log message once it is true; this
     * class never sets it itself.
     */
    public static boolean initializationStarted = false;

    /**
     * Copied into an ArrayList so the add methods can append to it. Each entry resolves its class
     * when it is built, which happens during this class's static initialization. Entries built
     * with false stay in the report but have listInTestActivity off.
     */
    private static final List<AdapterDescription> adapterDescriptions = new ArrayList<AdapterDescription>(Arrays.asList(
            new AdapterDescription("com.fyber.mediation.adcolony.AdColonyMediationAdapter"),
            new AdapterDescription("com.fyber.mediation.admob.AdMobMediationAdapter"),
            new AdapterDescription("com.fyber.mediation.applovin.AppLovinMediationAdapter"),
            new AdapterDescription("com.fyber.mediation.chartboost.ChartboostMediationAdapter"),
            new AdapterDescription("com.fyber.mediation.facebook.FacebookMediationAdapter", "FacebookAudienceNetwork", true),
            new AdapterDescription("com.fyber.mediation.flurry.FlurryMediationAdapter", false),
            new AdapterDescription("com.fyber.mediation.inmobi.InMobiMediationAdapter"),
            new AdapterDescription("com.fyber.mediation.hyprmx.HyprMXMediationAdapter"),
            new AdapterDescription("com.fyber.mediation.tapjoy.TapjoyMediationAdapter"),
            new AdapterDescription("com.fyber.mediation.mediabrix.MediaBrixMediationAdapter", false),
            new AdapterDescription("com.fyber.mediation.millennial.MillennialMediationAdapter", false),
            new AdapterDescription("com.fyber.mediation.mopub.MopubMediationAdapter", false),
            new AdapterDescription("com.fyber.mediation.tremor.TremorMediationAdapter", false),
            new AdapterDescription("com.fyber.mediation.unityads.UnityAdsMediationAdapter", "Applifier", true),
            new AdapterDescription("com.fyber.mediation.vungle.VungleMediationAdapter")
    ));

    /**
     * Remote configs keyed by lowercased config name. While this is null, every remote status is 0
     * and the report's second argument is false.
     */
    private static Map<String, Map<String, Object>> configs = null;

    public static void setConfigs(Map<String, Map<String, Object>> configs) {
        MediationStatusScanner.configs = configs;
    }

    public static List<AdapterDescription> getAdapterClasses() {
        // Returns the live list itself, so callers see later additions and can also change it.
        return adapterDescriptions;
    }

    /**
     * Compares display names ignoring case, and the first match decides. The result is true only
     * if that description's class loaded; unknown names give false.
     */
    public static boolean isIntegrated(String networkName) {
        for (AdapterDescription desc : adapterDescriptions) {
            if (desc.name.equalsIgnoreCase(networkName)) {
                return desc.adapterClass != null;
            }
        }
        return false;
    }

    public MediationStatus scan() {
        return getMediationStatus();
    }

    public static Map<String, MediationAdapter> getAdapters() {
        MediationCoordinator coordinator = MediationCoordinator.instance;
        Field[] fields = MediationCoordinator.class.getDeclaredFields();

        for (Field field : fields) {
            Log.d("MediationStatusScanner", "Found field: " + field.getName() + " - " + field.getType());

            // Takes the first declared field whose type is exactly Map. In MediationCoordinator
            // that is the adapters map, since its other fields are a boolean, a Future and the
            // instance itself.
            if (field.getType() == Map.class) {
                Log.d("MediationStatusScanner", "Found Map, assuming adapters");

                // The adapters field is private, so access has to be opened before reading it.
                field.setAccessible(true);

                try {
                    Map<String, MediationAdapter> adapters = (Map<String, MediationAdapter>)field.get(coordinator);
                    Log.d("MediationStatusScanner", "Look at these adapters we found: " + adapters);
                    return adapters;
                } catch (IllegalAccessException e) {
                    Log.d("MediationStatusScanner", "Could not access adapters: " + e);
                }
            }
        }
        // Null when no Map field exists or reading it failed; getMediationStatus then reports
        // every adapter status as 0.
        return null;
    }

    public static MediationStatus getMediationStatus() {
        List<NetworkStatus> networkStatuses = new ArrayList<NetworkStatus>();
        Map<String, MediationAdapter>adapters = getAdapters();
        // Re-keys the live adapters by runtime class, because a description knows only its class.
        // Two adapters of the same class leave only the one seen last.
        Map<Class, MediationAdapter> adaptersByClass = new HashMap<Class, MediationAdapter>();

        if ( adapters != null ) {
            for ( MediationAdapter adapter: adapters.values() ) {
                adaptersByClass.put(adapter.getClass(), adapter);
            }
        }
        Log.d("MediationStatusScanner", "Configs: " + configs);
        Log.d("MediationStatusScanner", "Adapters: " + adaptersByClass);

        for (AdapterDescription adapterDescription : adapterDescriptions) {

            NetworkStatus networkStatus = new NetworkStatus(adapterDescription.name);
            networkStatus.setListInTestActivity(adapterDescription.listInTestActivity);
            MediationAdapter adapter = adaptersByClass.get(adapterDescription.adapterClass);
            // Looks up the config by the lowercased config name, using the default locale rather
            // than English. A description whose config name is "Foo" reads the key "foo".
            Map<String, Object> config = configs == null ? null : configs.get(adapterDescription.configName.toLowerCase());

            if (adapterDescription.listInTestActivity) {
                Log.d("MediationStatusScanner", "Network config for " + adapterDescription.name + " : " + config);
            }

            // Each flag is 0 or 1. Local means the class loaded, adapter means a started instance
            // of that class is in the coordinator, and remote means a config entry exists. A class
            // that loaded, was not started and has a config gives 1, 0, 1.
            networkStatus.setLocalStatus(adapterDescription.adapterClass == null ? 0 : 1);
            networkStatus.setAdapterStatus(adapter == null ? 0 : 1);
            networkStatus.setRemoteStatus(config == null ? 0 : 1);
            networkStatus.setNetworkAdapter(adapter);
            networkStatus.setConfigs(config);

            networkStatuses.add(networkStatus);
        }

        // The boolean records whether any remote configs were set, apart from each network's own
        // flag.
        return new MediationStatus(networkStatuses, configs != null);
    }

    /**
     * One future shared by every caller; once set it keeps its first report.
     */
    private static SettableFuture<MediationStatus> mediationStatusFuture = SettableFuture.create();
    private static ScheduledFuture<?> adapterPoll;
    /**
     * Guards the scheduling below so the poll is set up at most once.
     */
    private static AtomicBoolean pollInitialized = new AtomicBoolean(false);

    public static AbstractFuture<MediationStatus> getMediationStatusFuture() {
        // Once the adapters have been started, we poll for them
        // and set the mediation status when we find them.
        Log.d("MediationStatusScanner", "getMediationStatusFuture - called");

        // compareAndSet lets only one caller, even among concurrent ones, schedule the poll. The
        // isDone check skips scheduling when a report is already present.
        if (pollInitialized.compareAndSet(false, true) && !mediationStatusFuture.isDone()) {
            Log.d("MediationStatusScanner", "getMediationStatusFuture - scheduling poll");

            // Polling starts only after the starter's delayed-initialization future completes; the
            // listener runs on the shared executor pool.
            MediationAdapterStarter.delayedAdaptersInitialzedFuture.addListener(new Runnable() {
                public void run() {
                    // Polls at once and then every 3 seconds. The first poll that reads a non-null
                    // map sets the report and cancels the schedule without interrupting a run in
                    // progress.
                    adapterPoll = ExecutorPool.getInstance().scheduleAtFixedRate(new Runnable() {
                        public void run() {
                            Log.d("MediationStatusScanner", "Polling adapters");
                            if (getAdapters() != null) {
                                Log.d("MediationStatusScanner", "Adapters found, setting");
                                mediationStatusFuture.set(getMediationStatus());
                                if (adapterPoll != null) {
                                    adapterPoll.cancel(false);
                                }
                            }
                        }
                    }, 0, 3, TimeUnit.SECONDS);
                }
            }, ExecutorPool.getInstance());
        }

        return mediationStatusFuture;
    }


    // Convenience class to link networks from Mediation test suite with their adapterClass
    public static class AdapterDescription{
        public final String name;
        public final String className;
        public final Class<? extends MediationAdapter> adapterClass;
        public final Boolean listInTestActivity;
        private final String configName;

        private AdapterDescription(String className) {
            // The one-argument form lists the network and uses its display name as the config key.
            this(className, true);
        }

        private AdapterDescription(String className, String configName, boolean listInTestActivity) {
            // The display name is the simple class name minus "MediationAdapter". For example,
            // "a.b.FooMediationAdapter" gives "Foo", which also becomes the config name when none
            // is passed.
            String[] components = className.split("\\.");
            String suffixName = components[components.length - 1];
            this.name = suffixName.replace("MediationAdapter", "");
            if (configName == null) configName = this.name;
            this.configName = configName;
            this.className = className;
            this.adapterClass = findClass(className);
            this.listInTestActivity = listInTestActivity;
        }

        public AdapterDescription(String className, boolean listInTestSuite) {
            // Passing a null config name makes the derived display name double as the config key.
            this(className, null, listInTestSuite);
        }

        @SuppressWarnings("unchecked")
        static private Class<? extends MediationAdapter> findClass(String className) {
            try {
                // A class that cannot be found is logged and yields null instead of throwing, so
                // building a description never fails on a missing class.
                return (Class<? extends MediationAdapter>) Class.forName(className);
            } catch (ClassNotFoundException exception) {
                Logger.error("Adapter not integrated: " + className);
                return null;
            }
        }
    }

    public static void addAdaptersByJson(final String json) throws JSONException {
        if (initializationStarted) {
            FyberLogger.d("FyberSDK", "Adapters cannot be added, initialization has already begun");
            return;
        }

        // Expects an object with an "adapters" array whose items each hold a "qualifiedName"
        // string. A missing key or wrong type throws JSONException, and items before the failing
        // one stay appended.
        JSONObject jsonObject = new JSONObject(json);
        JSONArray adapterJsonArray = jsonObject.getJSONArray("adapters");
        for (int i = 0; i < adapterJsonArray.length(); i++) {
            JSONObject adapterJson = adapterJsonArray.getJSONObject(i);
            String adapterName = adapterJson.getString("qualifiedName");
            // Nothing checks for duplicates, so a class listed twice produces two NetworkStatus
            // entries.
            MediationStatusScanner.adapterDescriptions.add(new AdapterDescription(adapterName));
        }
    }

    public static void addAdapterByClassName(String className) {
        if (initializationStarted) {
            FyberLogger.d("FyberSDK", String.format("Adapter %s cannot be added, initialization has already begun", className));
            return;
        }
        // Appended with the one-argument form, so the network is listed and its config key is its
        // display name.
        MediationStatusScanner.adapterDescriptions.add(new AdapterDescription(className));
    }
}
