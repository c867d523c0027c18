/*
 * Supplies a Context to a Dagger graph by calling AppModule.provideContext on each get, throwing
 * NullPointerException if that returns null; create only wraps the constructor.
 */
package cz.beldedor.apppackage;

import android.content.Context;

import dagger.internal.Factory;

public final class ProvideContextFactory implements Factory<Context> {
  private final AppModule module;
  public ProvideContextFactory(AppModule module) {  
    assert module != null;
    this.module = module;
  }

  @Override
  public Context get() {  
    Context provided = module.provideContext();
    if (provided == null) {
      throw new NullPointerException("Cannot return null from a non-@Nullable @Provides method");
    }
    return provided;
  }

  public static Factory<Context> create(AppModule module) {  
      return new ProvideContextFactory(module);
  }

}
