/*
 * Stand-in for the device login SDK (see LCOpenSDK_LoginManager): hears a device's state change.
 */
package com.lechange.opensdk;

public interface LCOpenSDK_LoginListener {
    /**
     * @param state LCOpenSDK_LoginManager.STATE_CONNECTED or STATE_DISCONNECTED
     */
    void onDeviceStateChanged(String deviceId, int state);
}
