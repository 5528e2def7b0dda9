package il.co.calrivia.base;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Base64;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

/**
 * Encrypts the values the server must read back (PIN codes, the silent-login hash, biometric
 * codes): AES/ECB/PKCS5Padding with the 16 MD5 bytes of the key text, Base64 output without line
 * breaks. The key text is the system property "ten.aes.key" ("ten-local-aes-key" when unset); the
 * server replacement in stubs/ decrypts with the same scheme.
 */
public class BaseEncryption {

    private static final String KEY_PROPERTY = "ten.aes.key";
    private static final String DEFAULT_KEY = "ten-local-aes-key";
    private static final String TRANSFORMATION = "AES/ECB/PKCS5Padding";

    private static BaseEncryption instance;

    private final SecretKeySpec secretKey;

    private BaseEncryption() {
        secretKey = new SecretKeySpec(md5Bytes(System.getProperty(KEY_PROPERTY, DEFAULT_KEY)), "AES");
    }

    public static synchronized BaseEncryption getInstance() {
        if (instance == null)
            instance = new BaseEncryption();
        return instance;
    }

    /**
     * True once the key has been built, by the first getInstance().
     */
    public static synchronized boolean isInitialized() {
        return instance != null;
    }

    /**
     * The Base64 of the AES encryption of the UTF-8 bytes of the text.
     */
    public String encryptAesString(String text) {
        try {
            Cipher cipher = Cipher.getInstance(TRANSFORMATION);
            cipher.init(Cipher.ENCRYPT_MODE, secretKey);
            return Base64.getEncoder().encodeToString(cipher.doFinal(text.getBytes(StandardCharsets.UTF_8)));
        } catch (Exception e) {
            // AES with PKCS5 padding and a 16-byte key is available on every Java and Android runtime.
            throw new IllegalStateException(e);
        }
    }

    /**
     * The lowercase hex MD5 of the UTF-8 bytes of the text.
     */
    public String md5(String text) {
        StringBuilder hex = new StringBuilder();
        for (byte b : md5Bytes(text))
            hex.append(String.format("%02x", b));
        return hex.toString();
    }

    private static byte[] md5Bytes(String text) {
        try {
            return MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8));
        } catch (NoSuchAlgorithmException e) {
            // MD5 is available on every Java and Android runtime.
            throw new IllegalStateException(e);
        }
    }
}
