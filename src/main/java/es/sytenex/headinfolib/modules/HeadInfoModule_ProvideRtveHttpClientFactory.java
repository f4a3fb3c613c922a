/*
 * Dagger factory that creates the HTTP client by calling HeadInfoModule.provideRtveHttpClient with
 * an interceptor taken from its provider on each get call. It caches nothing itself and refuses a
 * null result.
 */
package es.sytenex.headinfolib.modules;

import dagger.internal.Factory;

import es.sytenex.headinfolib.interfaces.RtveHttpClient;
import es.sytenex.headinfolib.interfaces.RtveInterceptor;

import javax.inject.Provider;

public final class HeadInfoModule_ProvideRtveHttpClientFactory
    implements Factory<RtveHttpClient> {
  private final HeadInfoModule module;
  private final Provider<RtveInterceptor> rtveInterceptorProvider;

  public HeadInfoModule_ProvideRtveHttpClientFactory(
      HeadInfoModule module, Provider<RtveInterceptor> rtveInterceptorProvider) {
    // These checks run only when Java assertions are enabled; otherwise null arguments are stored
    // as given.
    assert module != null;
    this.module = module;
    assert rtveInterceptorProvider != null;
    this.rtveInterceptorProvider = rtveInterceptorProvider;
  }

  @Override
  public RtveHttpClient get() {
    RtveHttpClient provided =
        module.provideRtveHttpClient(rtveInterceptorProvider.get());
    // A null from the module method becomes a NullPointerException here instead of being injected.
    if (provided == null) {
      throw new NullPointerException("Cannot return null from a non-@Nullable @Provides method");
    }
    return provided;
  }

  public static Factory<RtveHttpClient> create(
      HeadInfoModule module, Provider<RtveInterceptor> rtveInterceptorProvider) {
    return new HeadInfoModule_ProvideRtveHttpClientFactory(module, rtveInterceptorProvider);
  }
}
