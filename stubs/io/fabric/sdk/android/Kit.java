/*
 * Stand-in for Fabric's kit type (Fabric is not served by the registry, and a remote service tied
 * to the maker's account). Not the real library.
 */
package io.fabric.sdk.android;

public abstract class Kit {
}
