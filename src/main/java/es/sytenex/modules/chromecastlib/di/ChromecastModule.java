/*
 * Dagger module that supplies the RtveCast binding.
 */
package es.sytenex.modules.chromecastlib.di;

import dagger.Provides;

import es.sytenex.modules.chromecastlib.VideoCast;
import es.sytenex.modules.chromecastlib.interfaces.RtveCast;

import javax.inject.Singleton;

@dagger.Module
public class ChromecastModule {

    @Provides
    @Singleton
    RtveCast provideRtveChromeCast(){
        // With Singleton scope, the component using this module builds one VideoCast and shares
        // it.
        return new VideoCast();
    }
}
