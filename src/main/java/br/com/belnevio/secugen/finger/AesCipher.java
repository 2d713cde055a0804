/*
 * Encrypts text into, and decrypts it from, a Base64 string whose first 16 bytes are the IV. Both
 * static factories share one Cipher helper, and an instance only carries the resulting text.
 */
package br.com.belnevio.secugen.finger;

import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.security.SecureRandom;
import java.util.Arrays;
import java.util.Base64;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * AES in CBC mode with PKCS5 padding, as the search server uses it for the templates and the
 * result. The key is the UTF-8 bytes of a 16 character text; the encrypted text is the Base64 of
 * a random IV followed by the cipher text.
 */
public class AesCipher {

    private static final int IV_LENGTH = 16;

    private final String data;

    private AesCipher(String data) {
        this.data = data;
    }

    /**
     * A fresh random IV is drawn on each call, so the same text encrypts to a different string
     * every time. The key must encode to 16, 24 or 32 UTF-8 bytes, or run throws
     * IllegalArgumentException.
     */
    public static AesCipher encrypt(String key, String data) {
        byte[] iv = new byte[IV_LENGTH];
        new SecureRandom().nextBytes(iv);
        byte[] encrypted = run(Cipher.ENCRYPT_MODE, key, iv, data.getBytes(StandardCharsets.UTF_8));
        // copyOf puts the IV first and leaves room for arraycopy. For example, 5 bytes of text
        // padded to one 16-byte block give 32 bytes, which is 44 Base64 characters.
        byte[] ivAndEncrypted = Arrays.copyOf(iv, IV_LENGTH + encrypted.length);
        System.arraycopy(encrypted, 0, ivAndEncrypted, IV_LENGTH, encrypted.length);
        return new AesCipher(Base64.getEncoder().encodeToString(ivAndEncrypted));
    }

    public static AesCipher decrypt(String key, String data) {
        // The basic decoder rejects malformed text, including a trailing line break, with
        // IllegalArgumentException.
        byte[] ivAndEncrypted = Base64.getDecoder().decode(data);
        byte[] iv = Arrays.copyOf(ivAndEncrypted, IV_LENGTH);
        byte[] encrypted = Arrays.copyOfRange(ivAndEncrypted, IV_LENGTH, ivAndEncrypted.length);
        return new AesCipher(new String(run(Cipher.DECRYPT_MODE, key, iv, encrypted), StandardCharsets.UTF_8));
    }

    /**
     * The Base64 text after encrypt, the plain text after decrypt.
     */
    public String getData() {
        return this.data;
    }

    private static byte[] run(int mode, String key, byte[] iv, byte[] input) {
        try {
            Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
            // Every checked cipher failure, such as a bad key length or bad padding, becomes
            // IllegalArgumentException.
            cipher.init(mode, new SecretKeySpec(key.getBytes(StandardCharsets.UTF_8), "AES"), new IvParameterSpec(iv));
            return cipher.doFinal(input);
        } catch (GeneralSecurityException ex) {
            throw new IllegalArgumentException(ex);
        }
    }
}
