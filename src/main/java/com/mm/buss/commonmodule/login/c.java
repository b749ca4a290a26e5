/*
 * Keeps login constants and the one P2P host, which starts empty; tests set it before use and set
 * it back to "" afterwards.
 */
package com.mm.buss.commonmodule.login;

/**
 * Login constants, and the P2P server host that the app logs in through.
 */
public class c {
    /**
     * Device types, by ordinal.
     */
    public enum a_2 {
        lechange, dahua_p2p, ip
    }

    /**
     * Login types.
     */
    public static final int g_2 = 0;
    public static final int h = 1;
    public static final int i_2 = 2;

    /**
     * volatile, so a host set on one thread is seen by all others.
     */
    private static volatile String p2pHost = "";

    public static String a() {
        return p2pHost;
    }

    public static void a(String host) {
        p2pHost = host;
    }
}
