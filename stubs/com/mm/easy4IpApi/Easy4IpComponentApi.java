/*
 * Stand-in for the cloud component. AesEncrypt (AES-128), AesEncrypt256 and AesDecrypt256 (AES-256)
 * do real AES work, with keys derived from the token and Base64 text. BindDevice,
 * GetDevicePrivatePort and ModifyDeviceInfo stand in for the cloud server: it knows the devices
 * listed in the JSON file that the system property cloud.devices names, an array of
 * {"SN", "DeviceCode", "PlatForm", "DevType", "Serial", "Port", "Device-CS", "Channels-CS"}.
 */
package com.mm.easy4IpApi;

import android.util.Log;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.IOException;
import java.io.Reader;
import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.security.MessageDigest;
import java.util.Arrays;
import java.util.Base64;
import java.util.HashMap;
import java.util.Map;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

public class Easy4IpComponentApi {
    public static final int RESULT_OK = 20000;
    public static final int RESULT_BOUND_ALREADY = 40116;
    public static final int RESULT_UNKNOWN_DEVICE = 40104;
    public static final int RESULT_WRONG_DEVICE_CODE = 40105;
    public static final int RESULT_NOT_BOUND = 40106;
    private static final String TAG = "Easy4IpComponentApi";
    private static final Easy4IpComponentApi INSTANCE = new Easy4IpComponentApi();

    /**
     * The info last uploaded for each bound device, "" before the first upload.
     */
    private final Map<String, String> boundDevices = new HashMap<>();

    public static Easy4IpComponentApi instance() {
        return INSTANCE;
    }

    public String AesEncrypt(String token, String text) {
        return aes(Cipher.ENCRYPT_MODE, 16, token, text);
    }

    public String AesEncrypt256(String token, String text) {
        return aes(Cipher.ENCRYPT_MODE, 32, token, text);
    }

    public String AesDecrypt256(String token, String text) {
        return aes(Cipher.DECRYPT_MODE, 32, token, text);
    }

    /**
     * Answers the device's record with Result 20000, or 40116 when it is bound already.
     *
     * @param bindInfo JSON with the MD5 of the device code under "DeviceCode"
     */
    public synchronized String BindDevice(String sn, String bindInfo) {
        JsonObject device = findDevice(sn);
        if (device == null) {
            return result(RESULT_UNKNOWN_DEVICE);
        }
        String deviceCode = JsonParser.parseString(bindInfo).getAsJsonObject().get("DeviceCode").getAsString();
        if (!md5(device.get("DeviceCode").getAsString()).equalsIgnoreCase(deviceCode)) {
            return result(RESULT_WRONG_DEVICE_CODE);
        }
        device.remove("DeviceCode");
        device.addProperty("Result", boundDevices.containsKey(sn) ? RESULT_BOUND_ALREADY : RESULT_OK);
        boundDevices.putIfAbsent(sn, "");
        return device.toString();
    }

    /**
     * The device's Port, -1 when the device is unknown.
     */
    public int GetDevicePrivatePort(String sn) {
        JsonObject device = findDevice(sn);
        return device == null ? -1 : device.get("Port").getAsInt();
    }

    public synchronized String ModifyDeviceInfo(String sn, String deviceInfo) {
        if (!boundDevices.containsKey(sn)) {
            return result(RESULT_NOT_BOUND);
        }
        boundDevices.put(sn, deviceInfo);
        Log.i(TAG, "ModifyDeviceInfo " + sn + " " + deviceInfo);
        return result(RESULT_OK);
    }

    private static String result(int code) {
        return "{\"Result\":" + code + "}";
    }

    private static JsonObject findDevice(String sn) {
        String path = System.getProperty("cloud.devices");
        if (path == null) {
            return null;
        }
        try (Reader in = Files.newBufferedReader(Paths.get(path))) {
            for (JsonElement device : JsonParser.parseReader(in).getAsJsonArray()) {
                if (device.getAsJsonObject().get("SN").getAsString().equals(sn)) {
                    return device.getAsJsonObject();
                }
            }
        } catch (IOException e) {
            Log.e(TAG, "cannot read " + path, e);
        }
        return null;
    }

    private static String md5(String text) {
        try {
            return String.format("%032x", new BigInteger(1, MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8))));
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    /**
     * AES/ECB/PKCS5Padding under the first keyBytes bytes of the token's SHA-256; "" when the text
     * does not decrypt.
     */
    private static String aes(int mode, int keyBytes, String token, String text) {
        try {
            byte[] key = Arrays.copyOf(MessageDigest.getInstance("SHA-256").digest(token.getBytes(StandardCharsets.UTF_8)), keyBytes);
            Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
            cipher.init(mode, new SecretKeySpec(key, "AES"));
            if (mode == Cipher.ENCRYPT_MODE) {
                return Base64.getEncoder().encodeToString(cipher.doFinal(text.getBytes(StandardCharsets.UTF_8)));
            }
            return new String(cipher.doFinal(Base64.getDecoder().decode(text)), StandardCharsets.UTF_8);
        } catch (Exception e) {
            Log.w(TAG, "AES failed", e);
            return "";
        }
    }
}
