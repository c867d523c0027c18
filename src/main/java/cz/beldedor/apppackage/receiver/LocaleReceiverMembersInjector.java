/*
 * Dagger members injector that fills LocaleReceiver's mBus field. injectMembers first runs the
 * BroadcastReceiver base injector and then stores a bus taken from the provider.
 */
package cz.beldedor.apppackage.receiver;

import android.content.BroadcastReceiver;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class LocaleReceiverMembersInjector implements MembersInjector<LocaleReceiver> {
  private final MembersInjector<BroadcastReceiver> baseInjector;
  private final Provider<com.squareup.otto.Bus> busProvider;
  public LocaleReceiverMembersInjector(MembersInjector<BroadcastReceiver> baseInjector,
      Provider<com.squareup.otto.Bus> busProvider) {
    assert baseInjector != null;
    this.baseInjector = baseInjector;
    assert busProvider != null;
    this.busProvider = busProvider;
  }

  @Override
  public void injectMembers(LocaleReceiver instance) {  
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    // The base injector runs before the field assignment, so superclass members are set first. The
    // provider decides whether each call gets the same bus.
    baseInjector.injectMembers(instance);    instance.mBus = busProvider.get();
  }

  public static MembersInjector<LocaleReceiver> create(MembersInjector<BroadcastReceiver> baseInjector,
      Provider<com.squareup.otto.Bus> busProvider) {
      return new LocaleReceiverMembersInjector(baseInjector, busProvider);
  }

}
