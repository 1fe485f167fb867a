/*
 * Produces an HMAC signature of raw bytes as a lowercase hex string, using the key string's
 * default-charset bytes as the key.
 */
package cn.com.seltevo.portal.util;

import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

import org.apache.commons.codec.binary.Hex;
import org.apache.commons.lang3.StringUtils;

public class SignatureUtils {

    private static String findAlgorithm(String algorithm) {

        // The pattern must match the whole upper-cased name, so "hmac-sha1" or "HMAC_SHA1" match;
        // every name maps to HmacSHA1 either way.
        if (algorithm.toUpperCase().matches("HMAC.SHA1")) {
            return "HmacSHA1";
        }

        return "HmacSHA1";
    }


    public static String sign(byte[] data, String key, String algorithm) {
        algorithm = StringUtils.isEmpty(algorithm) ? "HmacSHA1" : findAlgorithm(algorithm);
        String result;
        try {
            byte[] hmac = hmac(data, key, algorithm);
            result = new String(Hex.encodeHex(hmac));
        } catch (NoSuchAlgorithmException | InvalidKeyException e) {
            e.printStackTrace();
            result = null;
        }

        return result;
    }

    private static byte[] hmac(byte[] data, String key, String algorithm) throws NoSuchAlgorithmException, InvalidKeyException {

        SecretKeySpec signingKey = new SecretKeySpec(key.getBytes(), algorithm);
        Mac mac = Mac.getInstance(algorithm);
        mac.init(signingKey);

        return mac.doFinal(data);

    }

}
