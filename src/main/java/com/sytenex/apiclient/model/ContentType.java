/*
 * String constants for the audio, image and video content kinds.
 */
package com.sytenex.apiclient.model;

public class ContentType {
    public static final String AUDIO = "audio";
    public static final String IMAGE = "imagen";
    public static final String VIDEO = "video";
}
