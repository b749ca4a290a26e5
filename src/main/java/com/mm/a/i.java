/*
 * Holds one directly reached device's login data, set once in the constructor and read through
 * one-letter accessors: a the port, c the login mode, d the id, e the serial, f the user, g the
 * password and m the connection type.
 */
package com.mm.a;

/**
 * A device the app reaches directly, by serial or by IP address.
 */
public class i {
    /**
     * Text; LoginSAASModuleTest passes "" and expects port 37777.
     */
    private final String port;
    private final int loginMode;
    /**
     * LoginSAASModuleTest expects an IP device to log in with this id as its sn and its serial as
     * its ip.
     */
    private final int id;
    private final String serial;
    private final String user;
    private final String password;
    private final int connectionType;

    /**
     * @param loginMode      1 for a device that logs in by type c.h
     * @param serial         the serial, or the IP address of an IP device
     * @param connectionType 1 to 3 for IP devices
     */
    public i(String port, int loginMode, int id, String serial, String user, String password, int connectionType) {
        this.port = port;
        this.loginMode = loginMode;
        this.id = id;
        this.serial = serial;
        this.user = user;
        this.password = password;
        this.connectionType = connectionType;
    }

    public String a() {
        return port;
    }

    public int c() {
        return loginMode;
    }

    public int d() {
        return id;
    }

    public String e() {
        return serial;
    }

    public String f() {
        return user;
    }

    public String g() {
        return password;
    }

    public int m() {
        return connectionType;
    }
}
