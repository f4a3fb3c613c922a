/*
 * Dagger module that wires stream URL resolution. It binds Encrypt to BlowFishEncrypt and binds
 * DateTime to a ZtnrDateTime wrapping the RtveHttpClient that the included HeadInfoModule
 * supplies. It builds a ZtnrClient from both of those plus the stored Context. Because all three
 * providers are @Singleton, a component gives out one shared instance of each, and the Context
 * passed to the constructor is held for as long as the module lives.
 */
package com.sytenex.ztnr.modules;

import android.content.Context;

import com.sytenex.ztnr.encrypt.BlowFishEncrypt;
import com.sytenex.ztnr.impl.ZtnrClient;
import com.sytenex.ztnr.interfaces.DateTime;
import com.sytenex.ztnr.interfaces.Encrypt;
import com.sytenex.ztnr.interfaces.StreamUrlResolver;
import com.sytenex.ztnr.repository.ZtnrDateTime;

import dagger.Module;
import dagger.Provides;

import es.sytenex.headinfolib.interfaces.RtveHttpClient;
import es.sytenex.headinfolib.modules.HeadInfoModule;

import javax.inject.Singleton;

@Module(includes = {HeadInfoModule.class})
public class ZtnrModule {
    private Context application;

    public ZtnrModule(Context context) {
        application = context;
    }

    @Provides @Singleton
    public StreamUrlResolver provideStreamUrlResolver(Encrypt mEncrypt, DateTime dateTime){
        return new ZtnrClient(application, mEncrypt, dateTime);
    }

    @Provides @Singleton
    public Encrypt provideEncrypt(){
        return new BlowFishEncrypt();
    }

    @Provides @Singleton
    public DateTime provideDateTime(RtveHttpClient rtveHttpClient){
        return new ZtnrDateTime(rtveHttpClient);
    }
}
