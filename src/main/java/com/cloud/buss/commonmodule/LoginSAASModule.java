/*
 * Wraps the login manager's single instance so callers can set a listener, register P2P and
 * reporter servers, add and remove devices, reconnect, and query login state by device id. Device
 * lists become `DeviceLoginParams`, are converted to JSON with `a_2.a().toJson`, and are handed to
 * the manager. Cloud devices and local records each have their own builder method, which decides
 * type, port and password. `fetchDevicePort` runs on its own thread and feeds newly found ports
 * into `addP2PDevices`, which starts a further thread. `mPortCache` is shared by every caller of
 * `instance()`.
 */
package com.cloud.buss.commonmodule;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.cloud.db.dao.LocalChanelDao;
import com.cloud.db.entity.DeviceEntity;
import com.cloud.db.entity.LocalChanelEntity;
import com.google.gson.Gson;
import com.lechange.common.log.Logger;
import com.lechange.opensdk.LCOpenSDK_LoginListener;
import com.lechange.opensdk.LCOpenSDK_LoginManager;
import com.lechange.opensdk.LCOpenSDK_NetsdkLogin;
import com.mm.a.i;
import com.mm.a.y;
import com.mm.android.dahua.utility.LogHelper;
import com.mm.android.mobilecommon.d.b.a_2;
import com.mm.buss.commonmodule.login.c;
import com.mm.easy4IpApi.Easy4IpComponentApi;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class LoginSAASModule {
    /**
     * The single instance that `instance()` creates on first call and returns from then on.
     */
    private static LoginSAASModule mModule;
    /**
     * Maps a device serial to the private port already registered by `fetchDevicePort`. The
     * synchronized wrapper makes each get and put atomic, since each `fetchDevicePort` call works
     * on its own thread.
     */
    private Map<String, Integer> mPortCache = Collections.synchronizedMap(new HashMap<>());
    private Gson mGson = new Gson();

    /**
     * Private, so instances come only from `instance()`.
     */
    private LoginSAASModule() {
    }

    /**
     * Creates the module on first use. Every later call returns the same object, so mPortCache is
     * shared by all callers.
     */
    public static LoginSAASModule instance() {
        if (mModule == null) {
            mModule = new LoginSAASModule();
        }
        return mModule;
    }

    public void setListener(LCOpenSDK_LoginListener listener) {
        LCOpenSDK_LoginManager.getInstance().setListener(listener);
    }

    /**
     * `unInit` runs on the current manager before `clearInstance` is called, so the manager is
     * shut down through the same object it was set up on.
     */
    public void uninit() {
        LCOpenSDK_LoginManager.getInstance().unInit();
        LCOpenSDK_LoginManager.clearInstance();
    }

    /**
     * Serializes the parameters to JSON and asks the manager for a handle. `isUseCache` and
     * `timeOut` pass through unchanged, and the long handle comes straight from
     * `getNetSDKHandler`.
     */
    public long getLoginHandle(DeviceLoginParams deviceParam, boolean isUseCache, int timeOut) {
        String json = a_2.a().toJson(deviceParam);
        Logger.d("LCOpenSDK_LoginManager", "parmer1 = " + deviceParam.getSn() + "getNetSDKHandler, isUseCache：" + isUseCache + "timeOut = " + timeOut);
        return LCOpenSDK_LoginManager.getInstance().getNetSDKHandler(json, isUseCache, timeOut);
    }

    public void setNetSdkLogin(LCOpenSDK_NetsdkLogin netSdkLogin) {
        LCOpenSDK_LoginManager.getInstance().setNetSDKLogin(netSdkLogin);
    }

    public int getP2PPort(String devId, int host, int p2pType) {
        return LCOpenSDK_LoginManager.getInstance().getP2PPort(devId, host, p2pType);
    }

    public void initP2pSvrWithHost(String host, int port, String username, String password, boolean isOversea) {
        LCOpenSDK_LoginManager.getInstance().initP2pSvrWithHost(host, port, username, password, isOversea);
    }

    public void addP2pSvr(String host, int port, String username, String password, boolean isOversea) {
        LCOpenSDK_LoginManager.getInstance().addP2pSvr(host, port, username, password, isOversea);
    }

    /**
     * Returns true at once, before the devices are sent, so the result says nothing about whether
     * adding worked. The caller's list is read later on the new thread.
     */
    public boolean addP2PDevices(final List<DeviceLoginParams> devicelist) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                String jsondevicelist = a_2.a().toJson(devicelist);
                LCOpenSDK_LoginManager.getInstance().addDevices(jsondevicelist);
            }
        }).start();
        return true;
    }

    public void delDevices(List<DeviceLoginParams> delDevicelist) {
        String delDevicelistJson = a_2.a().toJson(delDevicelist);
        LCOpenSDK_LoginManager.getInstance().delDevices(delDevicelistJson);
    }

    public void delAllDevices() {
        LCOpenSDK_LoginManager.getInstance().delAllDevices();
    }

    public void notifyLoginResult(String loginResult) {
        LCOpenSDK_LoginManager.getInstance().notifyLoginResult(loginResult);
    }

    public void initReporterSvrWithHost(String host, int port, int interval, int timeout) {
        LCOpenSDK_LoginManager.getInstance().initReporterSvrWithHost(host, port, interval, timeout);
    }

    /**
     * Returns at once. On one new thread every connection is first dropped and then reconnected,
     * in that order.
     */
    public void reConnectAllSync() {
        new Thread(new Runnable() {
            @Override
            public void run() {
                LCOpenSDK_LoginManager.getInstance().disConnectAll();
                LCOpenSDK_LoginManager.getInstance().reConnectAll();
            }
        }).start();
    }

    /**
     * Returns at once; the disconnect runs on a new thread.
     */
    public void disConnectAllSync() {
        new Thread(new Runnable() {
            @Override
            public void run() {
                LCOpenSDK_LoginManager.getInstance().disConnectAll();
            }
        }).start();
    }

    public String getLoginInfo(String deviceid) {
        return LCOpenSDK_LoginManager.getInstance().getDevLogInfo(deviceid);
    }

    public int getErrCode(String deviceid) {
        return LCOpenSDK_LoginManager.getInstance().getErrNo(deviceid);
    }

    /**
     * Queries only serials not yet in mPortCache. A port is cached and pushed only when it is
     * positive and not 37777. For example, lookups of 0, 37777 and 8000 add only the 8000 device.
     * Failed or default lookups are not cached, so they are asked again on the next call. Matching
     * entries in deviceList get their port changed in place.
     */
    public void fetchDevicePort(final List<DeviceLoginParams> deviceList) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                List<DeviceLoginParams> listLoginParam = new ArrayList<>();
                for (DeviceLoginParams login : deviceList) {
                    Integer value = mPortCache.get(login.getSn());
                    if (value == null) {
                        int devicePort = Easy4IpComponentApi.instance().GetDevicePrivatePort(login.getSn());
                        if (devicePort != 37777 && devicePort > 0) {
                            mPortCache.put(login.getSn(), devicePort);
                            login.setPort(devicePort);
                            listLoginParam.add(login);
                        }
                    }
                }
                if (listLoginParam.size() != 0) {
                    // `addP2PDevices` starts yet another thread, so this one does not wait for the
                    // add. Only devices whose port was resolved in this pass are sent.
                    addP2PDevices(listLoginParam);
                }
            }
        }).start();
    }

    /**
     * Builds one parameter set per cloud device, with each stored password decrypted by
     * `AesDecrypt256` using `token`. A null list gives an empty list.
     */
    public List<DeviceLoginParams> getDeviceLoginParams(List<DeviceEntity> devices, String token) {
        List<DeviceLoginParams> loginParamsList = new ArrayList<>();
        if (devices != null) {
            for (DeviceEntity device : devices) {
                String encrypt256Pwd = device.getPassWord();
                String devicePwd = Easy4IpComponentApi.instance().AesDecrypt256(token, encrypt256Pwd);
                int deviceType = device.getDevPlatform() == 2 ? c.a_2.lechange.ordinal() : c.a_2.dahua_p2p.ordinal();
                // A platform-2 device uses its RTSP port if positive, else 554. Any other device
                // parses its port string, else 37777. For example, platform 2 with RTSP port 0
                // gives 554, and platform 1 with port "8000" gives 8000. A non-numeric port string
                // makes `Integer.parseInt` throw.
                int port = device.getDevPlatform() == 2 ? device.getRtspPort() > 0 ? device.getRtspPort() : 554 : !TextUtils.isEmpty(device.getPort()) ? Integer.parseInt(device.getPort()) : 37777;
                DeviceLoginParams loginParams = new DeviceLoginParams(device.getSN(), deviceType, port, device.getUserName(), devicePwd);
                loginParamsList.add(loginParams);
            }
        }
        return loginParamsList;
    }

    /**
     * Returns 0 only when `getDevState` gives 0 and the server text equals or contains `c.a()`;
     * otherwise it returns 2. `length[0]` passes the buffer's 1024-byte capacity.
     */
    public int isDeviceOnline(String deviceId) {
        int[] length = new int[2];
        byte[] serverInfoOut = new byte[1024];
        length[0] = serverInfoOut.length;
        int state = LCOpenSDK_LoginManager.getInstance().getDevState(deviceId, serverInfoOut, length);
        // `trim()` strips code points up to U+0020, which includes the NUL bytes left in the
        // unused part of the buffer.
        LogHelper.d("blue", "state=" + state + " serverInfoOut=" + new String(serverInfoOut).trim(), null);
        if (state == 0 && (c.a().equals(new String(serverInfoOut).trim()) || new String(serverInfoOut).trim().contains(c.a()))) {
            return 0;
        }
        return 2;
    }

    /**
     * Same query as the int version, but true only when `getDevState` gives 0 and the server text
     * equals or contains `serverIp`.
     */
    public boolean isDeviceOnline(String deviceId, String serverIp) {
        int[] length = new int[2];
        byte[] serverInfoOut = new byte[1024];
        length[0] = serverInfoOut.length;
        int state = LCOpenSDK_LoginManager.getInstance().getDevState(deviceId, serverInfoOut, length);
        LogHelper.d("blue", "state=" + state + " serverInfoOut=" + new String(serverInfoOut).trim(), null);
        if (state != 0 || (!serverIp.equals(new String(serverInfoOut).trim()) && !new String(serverInfoOut).trim().contains(serverIp))) {
            return false;
        }
        return true;
    }

    public boolean isIPType(i channelInfo) {
        // True only when `m()` is 1, 2 or 3.
        return channelInfo.m() == 3 || channelInfo.m() == 2 || channelInfo.m() == 1;
    }

    /**
     * Builds parameter sets for local device records. Unlike `getDeviceLoginParams`, the stored
     * password is passed on as it is.
     */
    public List<DeviceLoginParams> getDeviceLoginParamsForLocal(List<i> devices, Context context) {
        List<DeviceLoginParams> loginParamsList = new ArrayList<>();
        if (devices != null) {
            for (i device : devices) {
                String encrypt256Pwd = device.g();
                int deviceType = c.a_2.dahua_p2p.ordinal();
                int port = 37777;
                // The login type starts as `c.g_2` and becomes `c.h` when `c()` is 1. If the
                // serial has no local channel record, it ends as `c.i_2` whatever `c()` was.
                int loginType = c.g_2;
                if (device.c() == 1) {
                    loginType = c.h;
                }
                // Looks up the serial `e()` among the local channels stored for the user name from
                // `getUsername(3)`.
                LocalChanelDao localChanelDao = LocalChanelDao.getInstance(context, com.mm.android.d.a_2.l().getUsername(3));
                LocalChanelEntity localChanel = localChanelDao.getChannelBySN(device.e());
                Log.d("tag", "localListe.printStackTrace()" + localChanelDao.getChannelList());
                if (localChanel == null) {
                    loginType = c.i_2;
                }
                if (!TextUtils.isEmpty(device.a())) {
                    // A non-empty `a()` replaces the default 37777; a non-numeric value makes
                    // `Integer.parseInt` throw.
                    port = Integer.parseInt(device.a());
                }
                String deviceId = device.e();
                String ip = "";
                // IP devices log in by their numeric id and carry the address separately
                if (isIPType(device)) {
                    deviceId = String.valueOf(device.d());
                    ip = device.e();
                    deviceType = c.a_2.ip.ordinal();
                }
                DeviceLoginParams loginParams = new DeviceLoginParams(deviceId, deviceType, port, device.f(), encrypt256Pwd);
                loginParams.setLoginType(loginType);
                // The TCP relay setting is looked up by the device's `d()` value as text.
                loginParams.setTcpRelay(y.a().a(String.valueOf(device.d())));
                loginParams.setIP(ip);
                loginParamsList.add(loginParams);
            }
        }
        return loginParamsList;
    }
}
