/*
 * Turns a device's type text or model name into a small kind code.
 */
package com.cloud.utils;

import java.util.Arrays;
import java.util.List;
import java.util.Locale;

public class CommonHelper {
    /**
     * Device kinds by type code: 0 IPC, 1 NVR, 2 DVR.
     */
    private static final List<String> DEV_KINDS = Arrays.asList("IPC", "NVR", "DVR");

    /**
     * The code of the kind that devType names; when it names none, the kind that the serial (the
     * model name) begins with; else 0.
     */
    public static int getDevTypeCodeBySerial(String devType, String serial) {
        // Upper-casing with Locale.US keeps the match independent of the device's language; a null
        // devType gives -1.
        int code = devType == null ? -1 : DEV_KINDS.indexOf(devType.toUpperCase(Locale.US));
        // Runs only while no kind is found, so the first matching prefix wins: type "Other" with
        // serial "NVR4208" gives 1.
        for (int i = 0; code < 0 && serial != null && i < DEV_KINDS.size(); i++) {
            if (serial.toUpperCase(Locale.US).startsWith(DEV_KINDS.get(i))) {
                code = i;
            }
        }
        // Turns -1 into 0, so an unknown device counts as IPC.
        return Math.max(code, 0);
    }
}
