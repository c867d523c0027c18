/*
 * Stand-in for the Crashlytics kit (not served by the registry, and a remote service tied to the
 * maker's account). Not the real library; it reports nothing.
 */
package com.crashlytics.android;

import io.fabric.sdk.android.Kit;

public class Crashlytics extends Kit {
}
