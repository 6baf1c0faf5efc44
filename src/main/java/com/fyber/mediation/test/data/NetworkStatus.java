/*
 * Holds one network's mutable report row, which the status scanner fills through the setters. Only
 * the name is fixed at construction. The three int statuses stay 0 until they are set, and the
 * Boolean, adapter and configs stay null until they are set.
 */
package com.fyber.mediation.test.data;

import com.fyber.mediation.MediationAdapter;

import java.util.Map;

/**
 * One network's row in the status report. Each status is 1 when present and 0 when absent.
 */
public class NetworkStatus {
    private final String name;
    /**
     * Boxed, so it is null until set, and unboxing it into a boolean before then throws a
     * NullPointerException.
     */
    private Boolean listInTestActivity;
    /**
     * The test expects 1, 1 and 1 for a network whose class was registered, whose adapter was
     * found and whose remote config arrived.
     */
    private int localStatus;
    private int adapterStatus;
    private int remoteStatus;
    /**
     * Null until the scanner sets it.
     */
    private MediationAdapter networkAdapter;
    private Map<String, Object> configs;

    public NetworkStatus(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }

    public Boolean getListInTestActivity() {
        return listInTestActivity;
    }

    public void setListInTestActivity(Boolean listInTestActivity) {
        this.listInTestActivity = listInTestActivity;
    }

    public int getLocalStatus() {
        return localStatus;
    }

    public void setLocalStatus(int localStatus) {
        this.localStatus = localStatus;
    }

    public int getAdapterStatus() {
        return adapterStatus;
    }

    public void setAdapterStatus(int adapterStatus) {
        this.adapterStatus = adapterStatus;
    }

    public int getRemoteStatus() {
        return remoteStatus;
    }

    public void setRemoteStatus(int remoteStatus) {
        this.remoteStatus = remoteStatus;
    }

    public MediationAdapter getNetworkAdapter() {
        return networkAdapter;
    }

    public void setNetworkAdapter(MediationAdapter networkAdapter) {
        this.networkAdapter = networkAdapter;
    }

    public Map<String, Object> getConfigs() {
        return configs;
    }

    public void setConfigs(Map<String, Object> configs) {
        this.configs = configs;
    }
}
