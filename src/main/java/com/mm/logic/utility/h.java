/*
 * Hashes the text as UTF-8 with MD5. The format pads with the leading zeros that BigInteger drops,
 * so the result always has 32 digits. Null text throws.
 */
package com.mm.logic.utility;

import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class h {
    /**
     * MD5 of the text as 32 upper-case hex digits.
     */
    public static String a(String text) throws NoSuchAlgorithmException {
        byte[] digest = MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8));
        return String.format("%032X", new BigInteger(1, digest));
    }
}
