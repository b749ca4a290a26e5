/*
 * One shared instance keeps a user name per account type in a ConcurrentHashMap. Putting a null
 * name throws, and getUsername gives null for an unset type. The tests use type 3.
 */
package com.mm.android.d;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Holds the user name saved for each account type.
 */
public class a_2 {
    private static final a_2 INSTANCE = new a_2();
    private final Map<Integer, String> usernames = new ConcurrentHashMap<>();

    public static a_2 l() {
        return INSTANCE;
    }

    /**
     * The user name saved for this account type, or null.
     */
    public String getUsername(int type) {
        return usernames.get(type);
    }

    public void setUsername(int type, String username) {
        usernames.put(type, username);
    }
}
