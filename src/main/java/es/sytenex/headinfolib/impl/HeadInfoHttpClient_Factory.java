/*
 * Dagger factory that creates a HeadInfoHttpClient from the context and interceptor its two
 * providers supply.
 */
package es.sytenex.headinfolib.impl;

import android.content.Context;

import dagger.internal.Factory;

import es.sytenex.headinfolib.interfaces.RtveInterceptor;

import javax.inject.Provider;

@SuppressWarnings("all")
public final class HeadInfoHttpClient_Factory implements Factory<HeadInfoHttpClient> {
  private final Provider<Context> contextProvider;
  private final Provider<RtveInterceptor> rtveInterceptorProvider;

  public HeadInfoHttpClient_Factory(
      Provider<Context> contextProvider, Provider<RtveInterceptor> rtveInterceptorProvider) {
    assert contextProvider != null;
    this.contextProvider = contextProvider;
    assert rtveInterceptorProvider != null;
    this.rtveInterceptorProvider = rtveInterceptorProvider;
  }

  @Override
  public HeadInfoHttpClient get() {
    // Each get builds a new client object and asks both providers again; nothing is cached here,
    // though the OkHttp client inside is static and shared.
    return new HeadInfoHttpClient(contextProvider.get(), rtveInterceptorProvider.get());
  }

  /**
   * Static entry point that wraps the given providers in a new factory.
   */
  public static Factory<HeadInfoHttpClient> create(
      Provider<Context> contextProvider, Provider<RtveInterceptor> rtveInterceptorProvider) {
    return new HeadInfoHttpClient_Factory(contextProvider, rtveInterceptorProvider);
  }
}
