/*
 * One eagerly built instance answers the app's OEM settings; only the default channel-name prefix
 * is defined.
 */
package com.cloud.nosaas.oem;

/**
 * The OEM settings of the app build.
 */
public class OEMMoudle {
    private static final OEMMoudle INSTANCE = new OEMMoudle();

    public static OEMMoudle instance() {
        return INSTANCE;
    }

    /**
     * The prefix of default channel names, as in "Channel 01".
     */
    public String getDefaultChnName() {
        return "Channel";
    }
}
