/*
 * Holds the app id, security token, disabled ad tags and retry schedule that CredentialsLocator
 * parses or reads back; retrySchedule may be null.
 */
package com.heyzap.wrapper.credentials;

import java.util.List;
import java.util.Set;

public class Credentials {
    public final String appId;
    public final String securityToken;
    public final Set<String> disabledTags;
    public final List<Integer> retrySchedule;

    public Credentials(String appId, String securityToken, Set<String> disabledTags, List<Integer> retrySchedule){
        this.appId = appId;
        this.securityToken = securityToken;
        this.disabledTags = disabledTags;
        this.retrySchedule = retrySchedule;
    }
}
