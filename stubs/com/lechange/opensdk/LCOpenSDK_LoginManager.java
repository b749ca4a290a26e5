/*
 * Stand-in for the device login SDK, which reaches devices through P2P servers. It contacts
 * nothing: it keeps the servers and devices that it is given, and a kept device counts as
 * connected through the first server while one is set and it is not disconnected.
 */
package com.lechange.opensdk;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class LCOpenSDK_LoginManager {
    public static final int STATE_DISCONNECTED = 0;
    public static final int STATE_CONNECTED = 1;
    /**
     * getErrNo's answer for a device that is neither connected nor given a login result.
     */
    public static final int ERR_NOT_FOUND = -1;

    private static LCOpenSDK_LoginManager instance;

    /**
     * P2P servers as "host:port".
     */
    private final List<String> servers = new ArrayList<>();
    /**
     * Each kept device's JSON by serial.
     */
    private final Map<String, JsonObject> devices = new HashMap<>();
    /**
     * The server of each connected device.
     */
    private final Map<String, String> connections = new HashMap<>();
    private final Map<String, Integer> loginErrors = new HashMap<>();
    private final Map<String, Long> handles = new HashMap<>();
    private LCOpenSDK_LoginListener listener;
    private LCOpenSDK_NetsdkLogin netSdkLogin;
    private String reporterServer;

    public static synchronized LCOpenSDK_LoginManager getInstance() {
        if (instance == null) {
            instance = new LCOpenSDK_LoginManager();
        }
        return instance;
    }

    public static synchronized void clearInstance() {
        instance = null;
    }

    public synchronized void setListener(LCOpenSDK_LoginListener listener) {
        this.listener = listener;
    }

    public synchronized void setNetSDKLogin(LCOpenSDK_NetsdkLogin netSdkLogin) {
        this.netSdkLogin = netSdkLogin;
    }

    public synchronized void initP2pSvrWithHost(String host, int port, String username, String password, boolean isOversea) {
        servers.clear();
        addP2pSvr(host, port, username, password, isOversea);
    }

    public synchronized void addP2pSvr(String host, int port, String username, String password, boolean isOversea) {
        servers.add(host + ":" + port);
    }

    public synchronized void initReporterSvrWithHost(String host, int port, int interval, int timeout) {
        reporterServer = host + ":" + port;
    }

    /**
     * @param deviceList a JSON array of devices, each with its serial under "sn"
     */
    public synchronized void addDevices(String deviceList) {
        for (JsonElement device : JsonParser.parseString(deviceList).getAsJsonArray()) {
            String sn = device.getAsJsonObject().get("sn").getAsString();
            devices.put(sn, device.getAsJsonObject());
            mark(sn, !servers.isEmpty());
        }
    }

    public synchronized void delDevices(String deviceList) {
        for (JsonElement device : JsonParser.parseString(deviceList).getAsJsonArray()) {
            drop(device.getAsJsonObject().get("sn").getAsString());
        }
    }

    public synchronized void delAllDevices() {
        for (String sn : new ArrayList<>(devices.keySet())) {
            drop(sn);
        }
    }

    public synchronized void disConnectAll() {
        for (String sn : devices.keySet()) {
            mark(sn, false);
        }
    }

    public synchronized void reConnectAll() {
        for (String sn : devices.keySet()) {
            mark(sn, !servers.isEmpty());
        }
    }

    /**
     * @param loginResult JSON with the device's serial under "sn" and its error code under "code"
     */
    public synchronized void notifyLoginResult(String loginResult) {
        JsonObject result = JsonParser.parseString(loginResult).getAsJsonObject();
        loginErrors.put(result.get("sn").getAsString(), result.get("code").getAsInt());
    }

    /**
     * Writes "host:port" of a connected device's server into serverInfo, at most length[0] bytes.
     *
     * @return 0 for a connected device, else -1
     */
    public synchronized int getDevState(String deviceId, byte[] serverInfo, int[] length) {
        String server = connections.get(deviceId);
        if (server == null) {
            return -1;
        }
        byte[] text = server.getBytes(StandardCharsets.UTF_8);
        System.arraycopy(text, 0, serverInfo, 0, Math.min(text.length, length[0]));
        return 0;
    }

    public synchronized int getErrNo(String deviceId) {
        if (connections.containsKey(deviceId)) {
            return 0;
        }
        return loginErrors.getOrDefault(deviceId, ERR_NOT_FOUND);
    }

    public synchronized String getDevLogInfo(String deviceId) {
        JsonObject device = devices.get(deviceId);
        return device == null ? "" : device.toString();
    }

    public synchronized int getP2PPort(String deviceId, int host, int p2pType) {
        return connections.containsKey(deviceId) ? devices.get(deviceId).get("port").getAsInt() : -1;
    }

    /**
     * With useCache the handle kept for the device, else a new one from the LCOpenSDK_NetsdkLogin,
     * which is kept; 0 when no LCOpenSDK_NetsdkLogin is set.
     */
    public synchronized long getNetSDKHandler(String deviceJson, boolean useCache, int timeout) {
        String sn = JsonParser.parseString(deviceJson).getAsJsonObject().get("sn").getAsString();
        if (useCache && handles.containsKey(sn)) {
            return handles.get(sn);
        }
        if (netSdkLogin == null) {
            return 0;
        }
        long handle = netSdkLogin.login(deviceJson, timeout);
        handles.put(sn, handle);
        return handle;
    }

    public synchronized void unInit() {
        servers.clear();
        devices.clear();
        connections.clear();
        loginErrors.clear();
        handles.clear();
        listener = null;
        netSdkLogin = null;
        reporterServer = null;
    }

    private void mark(String sn, boolean connected) {
        if (connected) {
            connections.put(sn, servers.get(0));
        } else {
            connections.remove(sn);
        }
        if (listener != null) {
            listener.onDeviceStateChanged(sn, connected ? STATE_CONNECTED : STATE_DISCONNECTED);
        }
    }

    private void drop(String sn) {
        devices.remove(sn);
        connections.remove(sn);
        handles.remove(sn);
    }
}
