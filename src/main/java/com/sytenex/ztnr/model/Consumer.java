/*
 * Lists four consumer levels, each pairing two Android string resource IDs from the library's R
 * class, read through getNameResource and getKeyResource. The stored values are resource IDs, not
 * text, and must be resolved through Android resources before use.
 */
package com.sytenex.ztnr.model;

import com.sytenex.ztnr_lib.R;

public enum Consumer {

    LOW(R.string.lowConsumer, R.string.lowKey),
    MEDIUM(R.string.mediumConsumer, R.string.mediumKey),
    HIGH(R.string.highConsumer, R.string.highKey),
    HD(R.string.hdConsumer, R.string.hdKey);

    private int resourceName;
    private int resourceKey;

    Consumer(int resourceName, int resourceKey) {
        this.resourceName = resourceName;
        this.resourceKey = resourceKey;
    }

    public int getNameResource() {
        return resourceName;
    }

    public int getKeyResource() {
        return resourceKey;
    }

}
