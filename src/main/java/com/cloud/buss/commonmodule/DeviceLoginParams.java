/*
 * Carries one device's login details: the constructor sets the five values every device has, and
 * the setters add the login type, the TCP relay flag and the IP address afterwards.
 */
package com.cloud.buss.commonmodule;

/**
 * One device as the login SDK reads it: Gson turns it into JSON under these field names.
 */
public class DeviceLoginParams {
    private String sn;
    private int type;
    private int port;
    private String user;
    private String password;
    private int loginType;
    private int tcpRelay;
    /**
     * Null unless setIP runs; Gson then leaves the key out, as the JSON of cloud devices in
     * LoginSAASModuleTest shows.
     */
    private String ip;

    public DeviceLoginParams(String sn, int type, int port, String user, String password) {
        this.sn = sn;
        this.type = type;
        this.port = port;
        this.user = user;
        this.password = password;
    }

    public String getSn() {
        return sn;
    }

    public void setPort(int port) {
        this.port = port;
    }

    public void setLoginType(int loginType) {
        this.loginType = loginType;
    }

    public void setTcpRelay(int tcpRelay) {
        this.tcpRelay = tcpRelay;
    }

    public void setIP(String ip) {
        this.ip = ip;
    }
}
