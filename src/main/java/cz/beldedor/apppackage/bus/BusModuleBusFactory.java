package cz.beldedor.apppackage.bus;

import com.a.a.b;

import dagger.internal.Factory;

/**
 * Each get() asks the module again. A null result throws NullPointerException.
 */
public final class BusModuleBusFactory implements Factory<b> {
  private final BusModule module;

  public BusModuleBusFactory(BusModule module) {
    assert module != null;
    this.module = module;
  }

  @Override
  public b get() {
    b bus = module.provideBus();
    if (bus == null) {
      throw new NullPointerException("Cannot return null from a non-@Nullable @Provides method");
    }
    return bus;
  }

  public static Factory<b> create(BusModule module) {
    return new BusModuleBusFactory(module);
  }
}
