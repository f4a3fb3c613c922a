/*
 * Adapts ChromecastModule.provideRtveChromeCast() to Dagger's Factory interface. Each get() calls
 * the module again, and create() is a static shortcut for the constructor.
 */
package es.sytenex.modules.chromecastlib.di;

import dagger.internal.Factory;

import es.sytenex.modules.chromecastlib.interfaces.RtveCast;

public final class ChromecastModule_ProvideRtveChromeCastFactory
    implements Factory<RtveCast> {
  private final ChromecastModule module;

  public ChromecastModule_ProvideRtveChromeCastFactory(ChromecastModule module) {
    // Effective only when the JVM runs with -ea. In other runs a null module is noticed on the
    // first get().
    assert module != null;
    this.module = module;
  }

  @Override
  public RtveCast get() {
    RtveCast provided = module.provideRtveChromeCast();
    // The provider method is not @Nullable, so a null result becomes an immediate
    // NullPointerException naming that rule.
    if (provided == null) {
      throw new NullPointerException("Cannot return null from a non-@Nullable @Provides method");
    }
    return provided;
  }

  public static Factory<RtveCast> create(ChromecastModule module) {
    return new ChromecastModule_ProvideRtveChromeCastFactory(module);
  }
}
