/*
 * Supplies the Bus from BusModule.provideBus, calling it on each get and turning a null result
 * into a NullPointerException.
 */
package cz.beldedor.apppackage.bus;

import com.squareup.otto.Bus;

import dagger.internal.Factory;

public final class BusModuleBusFactory implements Factory<Bus> {
  private final BusModule module;

  /**
   * The assert checks only when assertions are enabled.
   */
  public BusModuleBusFactory(BusModule module) {
    assert module != null;
    this.module = module;
  }

  @Override
  public Bus get() {
    Bus bus = module.provideBus();
    if (bus == null) {
      throw new NullPointerException("Cannot return null from a non-@Nullable @Provides method");
    }
    return bus;
  }

  public static Factory<Bus> create(BusModule module) {
    return new BusModuleBusFactory(module);
  }
}
