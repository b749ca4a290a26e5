/*
 * Gson is thread-safe, so every caller may share this default instance.
 */
package com.mm.android.mobilecommon.d.b;

import com.google.gson.Gson;

/**
 * The one Gson that the app shares.
 */
public class a_2 {
    private static final Gson GSON = new Gson();

    public static Gson a() {
        return GSON;
    }
}
