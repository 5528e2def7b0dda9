// Stand-in for the app's own server (which can't be had): the encryption it shares with the app's
// BaseEncryption. AES/ECB/PKCS5Padding, key = MD5 bytes of the UTF-8 of the system property
// "ten.aes.key" (default "ten-local-aes-key"), text as Base64 without line wrap.
package il.co.calrivia.stubserver;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.Base64;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

final class Crypto {
    static final String BIOMETRIC_SALT = "BIOMETRIC_SALT_PLACEHOLDER";

    private Crypto() {
    }

    private static SecretKeySpec key() throws Exception {
        byte[] raw = MessageDigest.getInstance("MD5")
                .digest(System.getProperty("ten.aes.key", "ten-local-aes-key").getBytes(StandardCharsets.UTF_8));
        return new SecretKeySpec(raw, "AES");
    }

    static String encrypt(String plain) {
        try {
            Cipher c = Cipher.getInstance("AES/ECB/PKCS5Padding");
            c.init(Cipher.ENCRYPT_MODE, key());
            return Base64.getEncoder().encodeToString(c.doFinal(plain.getBytes(StandardCharsets.UTF_8)));
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    /** The plain text, or null when the text is not something this key encrypted. */
    static String decrypt(String base64) {
        try {
            Cipher c = Cipher.getInstance("AES/ECB/PKCS5Padding");
            c.init(Cipher.DECRYPT_MODE, key());
            return new String(c.doFinal(Base64.getDecoder().decode(base64.trim())), StandardCharsets.UTF_8);
        } catch (Exception e) {
            return null;
        }
    }

    static String md5(String s) {
        try {
            StringBuilder sb = new StringBuilder();
            for (byte b : MessageDigest.getInstance("MD5").digest(s.getBytes(StandardCharsets.UTF_8)))
                sb.append(String.format("%02x", b));
            return sb.toString();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }
}
