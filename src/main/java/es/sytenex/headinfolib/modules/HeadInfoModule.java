/*
 * Dagger module that builds the library's HTTP client from the stored context and an injected
 * interceptor. Both are provided as singletons, so the client and every other consumer share one
 * UserAgentInterceptor.
 */
package es.sytenex.headinfolib.modules;

import android.content.Context;

import dagger.Provides;

import es.sytenex.headinfolib.impl.HeadInfoHttpClient;
import es.sytenex.headinfolib.interceptors.UserAgentInterceptor;
import es.sytenex.headinfolib.interfaces.RtveHttpClient;
import es.sytenex.headinfolib.interfaces.RtveInterceptor;

import javax.inject.Singleton;

/**
 * Clase implementada para la obtención de nuestro cliente http.
 * */
@dagger.Module
public class HeadInfoModule {

    private Context application;

    public HeadInfoModule(Context application) {

        this.application = application;
    }

    @Provides
    @Singleton
    public RtveHttpClient provideRtveHttpClient(RtveInterceptor rtveInterceptor){
        return new HeadInfoHttpClient(application, rtveInterceptor);
    }

    @Provides
    @Singleton
    public RtveInterceptor provideRtveInterceptor(){
        return new UserAgentInterceptor();
    }

}
