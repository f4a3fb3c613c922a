/*
 * Supplies RtveInterceptor instances to Dagger by calling HeadInfoModule.provideRtveInterceptor()
 * on each get(). It stores only the module, so any sharing of instances comes from that method.
 */
package es.sytenex.headinfolib.modules;

import dagger.internal.Factory;

import es.sytenex.headinfolib.interfaces.RtveInterceptor;

public final class HeadInfoModule_ProvideRtveInterceptorFactory
    implements Factory<RtveInterceptor> {
  private final HeadInfoModule module;

  public HeadInfoModule_ProvideRtveInterceptorFactory(HeadInfoModule module) {
    // Runs only under -ea; without it, a null module surfaces as a NullPointerException at the
    // first get().
    assert module != null;
    this.module = module;
  }

  @Override
  public RtveInterceptor get() {
    RtveInterceptor provided = module.provideRtveInterceptor();
    // Rejects a null interceptor from the module at once rather than passing it on to the objects
    // being injected.
    if (provided == null) {
      throw new NullPointerException("Cannot return null from a non-@Nullable @Provides method");
    }
    return provided;
  }

  public static Factory<RtveInterceptor> create(HeadInfoModule module) {
    return new HeadInfoModule_ProvideRtveInterceptorFactory(module);
  }
}
