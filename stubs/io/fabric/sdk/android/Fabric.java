/*
 * Stand-in for Fabric (not served by the registry, and a remote service tied to the maker's
 * account). It only keeps the kits it is started with and sends nothing.
 */
package io.fabric.sdk.android;

import android.content.Context;

public class Fabric {

    private static Fabric singleton;
    private final Kit[] kits;

    private Fabric(Kit[] kits) {
        this.kits = kits;
    }

    public static synchronized Fabric with(Context context, Kit... kits) {
        if (singleton == null) {
            singleton = new Fabric(kits);
        }
        return singleton;
    }
}
