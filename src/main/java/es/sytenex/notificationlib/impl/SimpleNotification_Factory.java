/*
 * Dagger factory that creates a new SimpleNotification from the provided context on every get;
 * create wraps the constructor, whose assert checks the provider only when assertions are enabled.
 */
package es.sytenex.notificationlib.impl;

import android.content.Context;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class SimpleNotification_Factory implements Factory<SimpleNotification> {
  private final Provider<Context> ctxProvider;

  public SimpleNotification_Factory(Provider<Context> ctxProvider) {
    assert ctxProvider != null;
    this.ctxProvider = ctxProvider;
  }

  @Override
  public SimpleNotification get() {
    return new SimpleNotification(ctxProvider.get());
  }

  public static Factory<SimpleNotification> create(Provider<Context> ctxProvider) {
    return new SimpleNotification_Factory(ctxProvider);
  }
}
