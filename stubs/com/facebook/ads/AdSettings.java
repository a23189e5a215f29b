/*
 * Stand-in for the Facebook Audience Network SDK (com.facebook.ads), which no registry serves here:
 * only the members this library calls. It serves test ads only, and only where a test device was added.
 */
package com.facebook.ads;

import java.util.Collection;
import java.util.HashSet;
import java.util.Set;

public class AdSettings {
    static final Set<String> testDevices = new HashSet<String>();

    public static void addTestDevices(Collection<String> devices) {
        // Any entry enables test ads on every device, unlike the SDK, which matches this device's
        // ID.
        testDevices.addAll(devices);
    }
}
