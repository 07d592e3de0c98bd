/*
 * Helpers that RSA-encrypt data with a public key and render the result as URL-safe Base64. The
 * key arrives as hex and is parsed into X.509 key bytes. The input is cut into chunks small enough
 * for one RSA operation each, and their outputs are joined in order.
 */
package org.egret.egretframeworknative.versionController;

import android.util.Base64;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.security.InvalidKeyException;
import java.security.KeyFactory;
import java.security.NoSuchAlgorithmException;
import java.security.interfaces.RSAPublicKey;
import java.security.spec.InvalidKeySpecException;
import java.security.spec.KeySpec;
import java.security.spec.X509EncodedKeySpec;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;

class RsaCodec {
    public static String encodeBase64(byte[] cipher) {
        if (cipher != null) {
            // NO_WRAP leaves out line breaks, so the result is a single line of text.
            return toUrlSafe(Base64.encodeToString(cipher, Base64.NO_WRAP));
        }
        return null;
    }

    public static byte[] hexToBytes(String source) {
        if (source != null) {
            final int len = source.length();
            final byte[] ret = new byte[len / 2];
            for (int i = 0; i < len; i += 2) {
                // Two hex digits form one byte, high digit first: "7f" gives (7 << 4) + 15 = 127.
                // An odd-length string makes charAt throw. A non-hex character yields -1 from
                // Character.digit, which gives a wrong byte.
                ret[i / 2] = (byte) ((Character.digit(source.charAt(i), 16) << 4) + Character.digit(source.charAt(i + 1), 16));
            }
            return ret;
        }
        return null;
    }

    public static byte[] cipherBlocks(byte[] input,
                                      Cipher cipher, int blockSize) throws IOException,
            BadPaddingException, IllegalBlockSizeException {
        ByteArrayOutputStream output = new ByteArrayOutputStream();
        // Ceiling division: 250 bytes with blockSize 117 give 3 chunks of 117, 117 and 16 bytes.
        // Empty input gives zero chunks and an empty result.
        int numberOfTimes = (0 == input.length % blockSize) ? input.length
                / blockSize : (input.length / blockSize) + 1;
        for (int i = 0; i < numberOfTimes; i++) {
            int length = ((i + 1) * blockSize) <= input.length ? blockSize
                    : input.length - (i * blockSize);
            byte[] bts = cipher.doFinal(input, i * blockSize, length);
            output.write(bts);
        }
        return output.toByteArray();
    }

    public static byte[] encryptRsa(byte[] bytes, byte[] key)
            throws IOException, InvalidKeyException, NoSuchAlgorithmException,
            InvalidKeySpecException, BadPaddingException,
            IllegalBlockSizeException, NoSuchPaddingException {
        return rsaCipher(bytes, key, Cipher.ENCRYPT_MODE);
    }

    private static byte[] rsaCipher(byte[] bytes, byte[] key, int encryptMode)
            throws IOException, InvalidKeyException, NoSuchAlgorithmException,
            InvalidKeySpecException, BadPaddingException,
            IllegalBlockSizeException, NoSuchPaddingException {
        // These sizes assume a 1024-bit key, which has a 128-byte block. When encrypting, each
        // chunk loses 11 bytes to PKCS#1 padding, which leaves 117.
        int blockSize = encryptMode == Cipher.ENCRYPT_MODE ? 117 : 128;
        KeySpec spec = new X509EncodedKeySpec(key);
        KeyFactory kf = KeyFactory.getInstance("RSA");
        RSAPublicKey keyPublic = (RSAPublicKey) kf.generatePublic(spec);
        Cipher c = Cipher.getInstance("RSA/ECB/PKCS1PADDING");
        c.init(encryptMode, keyPublic);
        return cipherBlocks(bytes, c, blockSize);
    }

    public static String toUrlSafe(String s) {
        if (s != null) {
            // Only '+' and '/' change, and any '=' padding stays.
            return s.replace('+', '-').replace('/', '_');
        }
        return null;
    }
}
