// Stand-in for Fabric (io.fabric.sdk.android, not served by any registry here): the base type of
// the kits that Fabric.with starts.
package io.fabric.sdk.android;

/**
 * Unlike Fabric's Kit, no abstract methods.
 */
public abstract class Kit {
}
