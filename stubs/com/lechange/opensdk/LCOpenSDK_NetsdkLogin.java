/*
 * Stand-in for the device login SDK (see LCOpenSDK_LoginManager): the app's own device login,
 * asked for a handle when none is kept.
 */
package com.lechange.opensdk;

public interface LCOpenSDK_NetsdkLogin {
    /**
     * @param deviceJson the device as DeviceLoginParams JSON
     * @return the login handle, 0 when the login fails
     */
    long login(String deviceJson, int timeout);
}
