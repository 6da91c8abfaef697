package app.tracking;

import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.security.SecureRandom;
import java.util.Arrays;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * Encryption of the session token kept in the preferences under "token" (PrefsStore.saveToken /
 * getToken hold the bytes as Base64). AES/CBC with the app's own key; the random IV is stored in
 * front of the cipher text.
 */
public final class AesCrypto {
    private static final String TRANSFORMATION = "AES/CBC/PKCS5Padding";
    private static final SecretKeySpec KEY =
            new SecretKeySpec("cyvitix.ec.token".getBytes(StandardCharsets.UTF_8), "AES");
    private static final int IV_LENGTH = 16;

    private AesCrypto() {
    }

    public static byte[] encrypt(String text) throws GeneralSecurityException {
        byte[] iv = new byte[IV_LENGTH];
        new SecureRandom().nextBytes(iv);
        Cipher cipher = Cipher.getInstance(TRANSFORMATION);
        cipher.init(Cipher.ENCRYPT_MODE, KEY, new IvParameterSpec(iv));
        byte[] body = cipher.doFinal(text.getBytes(StandardCharsets.UTF_8));
        byte[] out = Arrays.copyOf(iv, IV_LENGTH + body.length);
        System.arraycopy(body, 0, out, IV_LENGTH, body.length);
        return out;
    }

    /**
     * Returns null when nothing is stored (no bytes); throws when the bytes are not a token this
     * class encrypted.
     */
    public static String decrypt(byte[] data) throws GeneralSecurityException {
        if (data == null || data.length == 0) {
            return null;
        }
        if (data.length <= IV_LENGTH) {
            throw new GeneralSecurityException("token too short");
        }
        Cipher cipher = Cipher.getInstance(TRANSFORMATION);
        cipher.init(Cipher.DECRYPT_MODE, KEY, new IvParameterSpec(data, 0, IV_LENGTH));
        byte[] plain = cipher.doFinal(data, IV_LENGTH, data.length - IV_LENGTH);
        return new String(plain, StandardCharsets.UTF_8);
    }
}
