/*
 * Dagger factory for the DateTime binding: each get call obtains an RtveHttpClient from its
 * provider and passes it to ZtnrModule.provideDateTime. The factory keeps no instance of its own,
 * so any sharing comes from the scope applied around it. A null result is rejected with a
 * NullPointerException because the provider method is not marked @Nullable.
 */
package com.sytenex.ztnr.modules;

import com.sytenex.ztnr.interfaces.DateTime;

import dagger.internal.Factory;

import es.sytenex.headinfolib.interfaces.RtveHttpClient;

import javax.inject.Provider;

public final class ZtnrModule_ProvideDateTimeFactory implements Factory<DateTime> {
  private final ZtnrModule module;
  private final Provider<RtveHttpClient> rtveHttpClientProvider;

  public ZtnrModule_ProvideDateTimeFactory(ZtnrModule module, Provider<RtveHttpClient> rtveHttpClientProvider) {  
    // These asserts run only when the JVM has assertions enabled; otherwise a null argument is
    // stored unchecked and fails later, in get.
    assert module != null;
    this.module = module;
    assert rtveHttpClientProvider != null;
    this.rtveHttpClientProvider = rtveHttpClientProvider;
  }

  @Override 
  public DateTime get() {  
    DateTime provided = module.provideDateTime(rtveHttpClientProvider.get());
    if (provided == null) {
      throw new NullPointerException("Cannot return null from a non-@Nullable @Provides method");
    }
    return provided;
  }

  public static Factory<DateTime> create(ZtnrModule module, Provider<RtveHttpClient> rtveHttpClientProvider) {  
    return new ZtnrModule_ProvideDateTimeFactory(module, rtveHttpClientProvider);
  }
}
