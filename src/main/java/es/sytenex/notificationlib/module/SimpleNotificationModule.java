/*
 * Dagger module supplying a singleton-scoped RtveNotification implemented by SimpleNotification
 * over the stored context, with no other dependencies.
 */
package es.sytenex.notificationlib.module;

import android.content.Context;

import dagger.Provides;

import es.sytenex.notificationlib.impl.SimpleNotification;
import es.sytenex.notificationlib.interfaces.RtveNotification;

import javax.inject.Singleton;

@dagger.Module
public class SimpleNotificationModule {

    private Context application;

    public SimpleNotificationModule(Context app){
        application = app;
    }

    @Provides
    @Singleton
    public RtveNotification provideRtveNotification(){
        return new SimpleNotification(application);
    }

}
