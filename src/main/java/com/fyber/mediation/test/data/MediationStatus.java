package com.fyber.mediation.test.data;

import java.util.List;

/**
 * The status scanner's report: a row for each network, and whether remote configs were received.
 */
public class MediationStatus {
    private final List<NetworkStatus> networkStatuses;
    private final boolean configsReceived;

    /**
     * The list is kept as given, not copied, so later changes to it show in getNetworkStatuses.
     */
    public MediationStatus(List<NetworkStatus> networkStatuses, boolean configsReceived) {
        this.networkStatuses = networkStatuses;
        this.configsReceived = configsReceived;
    }

    public List<NetworkStatus> getNetworkStatuses() {
        return networkStatuses;
    }

    public boolean isConfigsReceived() {
        return configsReceived;
    }
}
