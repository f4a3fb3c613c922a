/*
 * Marker annotation with no members or meta-annotations, so it gets the default class-file
 * retention.
 */
package com.sytenex.playercore.audioplayer.di;

public @interface ForApplication {
}
