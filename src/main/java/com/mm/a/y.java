/*
 * One shared instance stores a flag per device id in a ConcurrentHashMap, so threads can read and
 * write it without locking; a null id makes both calls throw.
 */
package com.mm.a;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Holds the TCP relay flag saved for each device id.
 */
public class y {
    private static final y INSTANCE = new y();
    private final Map<String, Integer> tcpRelays = new ConcurrentHashMap<>();

    public static y a() {
        return INSTANCE;
    }

    /**
     * The flag saved for this device id, 0 when none is.
     */
    public int a(String deviceId) {
        return tcpRelays.getOrDefault(deviceId, 0);
    }

    public void a(String deviceId, int flag) {
        tcpRelays.put(deviceId, flag);
    }
}
