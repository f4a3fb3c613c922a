/*
 * Dagger factory for the StreamUrlResolver binding: each get call pulls an Encrypt and a DateTime
 * from their providers and hands them to ZtnrModule.provideStreamUrlResolver. The factory keeps no
 * instance itself, so repeated calls create new resolvers unless a scope wraps it. A null return
 * is turned into a NullPointerException because the provider method is not marked @Nullable.
 */
package com.sytenex.ztnr.modules;

import com.sytenex.ztnr.interfaces.DateTime;
import com.sytenex.ztnr.interfaces.Encrypt;
import com.sytenex.ztnr.interfaces.StreamUrlResolver;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class ZtnrModule_ProvideStreamUrlResolverFactory implements Factory<StreamUrlResolver> {
  private final ZtnrModule module;
  private final Provider<Encrypt> mEncryptProvider;
  private final Provider<DateTime> dateTimeProvider;

  public ZtnrModule_ProvideStreamUrlResolverFactory(
      ZtnrModule module,
      Provider<Encrypt> mEncryptProvider,
      Provider<DateTime> dateTimeProvider) {  
    assert module != null;
    this.module = module;
    assert mEncryptProvider != null;
    this.mEncryptProvider = mEncryptProvider;
    assert dateTimeProvider != null;
    this.dateTimeProvider = dateTimeProvider;
  }

  @Override 
  public StreamUrlResolver get() {  
    // Encrypt is resolved before DateTime, matching the parameter order of
    // provideStreamUrlResolver. If those providers are scoped, each call receives the same shared
    // instances.
    StreamUrlResolver provided = module.provideStreamUrlResolver(mEncryptProvider.get(), dateTimeProvider.get());
    if (provided == null) {
      throw new NullPointerException("Cannot return null from a non-@Nullable @Provides method");
    }
    return provided;
  }

  public static Factory<StreamUrlResolver> create(
      ZtnrModule module,
      Provider<Encrypt> mEncryptProvider,
      Provider<DateTime> dateTimeProvider) {  
    return new ZtnrModule_ProvideStreamUrlResolverFactory(module, mEncryptProvider, dateTimeProvider);
  }
}
