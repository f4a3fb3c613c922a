/*
 * Dagger factory for the constructor-injected ZtnrDateTime. Each get call fetches an
 * RtveHttpClient from its provider and builds a new ZtnrDateTime without caching it, so any
 * sharing depends on a scope applied around the factory.
 */
package com.sytenex.ztnr.repository;

import dagger.internal.Factory;

import es.sytenex.headinfolib.interfaces.RtveHttpClient;

import javax.inject.Provider;

public final class ZtnrDateTime_Factory implements Factory<ZtnrDateTime> {
  private final Provider<RtveHttpClient> rtveHttpClientProvider;

  public ZtnrDateTime_Factory(Provider<RtveHttpClient> rtveHttpClientProvider) {  
    assert rtveHttpClientProvider != null;
    this.rtveHttpClientProvider = rtveHttpClientProvider;
  }

  @Override 
  public ZtnrDateTime get() {  
    return new ZtnrDateTime(rtveHttpClientProvider.get());
  }

  public static Factory<ZtnrDateTime> create(Provider<RtveHttpClient> rtveHttpClientProvider) {  
    return new ZtnrDateTime_Factory(rtveHttpClientProvider);
  }
}
