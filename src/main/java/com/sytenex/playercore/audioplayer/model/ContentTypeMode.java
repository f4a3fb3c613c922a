/*
 * Two content-type modes. Each carries a name, which toString returns, and a number, 0 or 1, that
 * PlayerConfiguration compares.
 */
package com.sytenex.playercore.audioplayer.model;

public enum ContentTypeMode {
    HEADER_MODE("HEADER_MODE", 0),
    EXTENSION_MODE("EXTENSION_MODE", 1);

    private String name;
    private int mode;

    ContentTypeMode(String name, int mode){
        this.name = name;
        this.mode = mode;
    }

    @Override
    public String toString(){
        return this.name;
    }
    public int getMode(){ return this.mode;}

}
