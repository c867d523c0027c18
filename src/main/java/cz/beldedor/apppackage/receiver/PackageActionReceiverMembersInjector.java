/*
 * Dagger members injector for PackageActionReceiver. injectMembers rejects a null instance, runs
 * the BroadcastReceiver base injector, then assigns mBus from the bus provider. create is a static
 * factory equivalent to the constructor.
 */
package cz.beldedor.apppackage.receiver;

import android.content.BroadcastReceiver;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class PackageActionReceiverMembersInjector implements MembersInjector<PackageActionReceiver> {
  private final MembersInjector<BroadcastReceiver> baseInjector;
  private final Provider<com.squareup.otto.Bus> busProvider;
  public PackageActionReceiverMembersInjector(MembersInjector<BroadcastReceiver> baseInjector,
      Provider<com.squareup.otto.Bus> busProvider) {
    assert baseInjector != null;
    this.baseInjector = baseInjector;
    assert busProvider != null;
    this.busProvider = busProvider;
  }

  @Override
  public void injectMembers(PackageActionReceiver instance) {  
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    // Base members go first and the mBus field last. The field must be set before onReceive posts
    // to it.
    baseInjector.injectMembers(instance);    instance.mBus = busProvider.get();
  }

  public static MembersInjector<PackageActionReceiver> create(MembersInjector<BroadcastReceiver> baseInjector,
      Provider<com.squareup.otto.Bus> busProvider) {
      return new PackageActionReceiverMembersInjector(baseInjector, busProvider);
  }

}
