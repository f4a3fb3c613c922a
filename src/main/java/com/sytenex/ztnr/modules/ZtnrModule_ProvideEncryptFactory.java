/*
 * Hands Dagger the Encrypt built by ZtnrModule.provideEncrypt(). get() keeps no cached value and
 * asks the module on every call.
 */
package com.sytenex.ztnr.modules;

import com.sytenex.ztnr.interfaces.Encrypt;

import dagger.internal.Factory;

public final class ZtnrModule_ProvideEncryptFactory implements Factory<Encrypt> {
  private final ZtnrModule module;

  public ZtnrModule_ProvideEncryptFactory(ZtnrModule module) {  
    // Checked only when assertions are enabled with -ea; otherwise a null module fails later, in
    // get().
    assert module != null;
    this.module = module;
  }

  @Override 
  public Encrypt get() {  
    Encrypt provided = module.provideEncrypt();
    // A null from the module stops here with NullPointerException, so an injection point never
    // receives null.
    if (provided == null) {
      throw new NullPointerException("Cannot return null from a non-@Nullable @Provides method");
    }
    return provided;
  }

  public static Factory<Encrypt> create(ZtnrModule module) {  
    return new ZtnrModule_ProvideEncryptFactory(module);
  }
}
