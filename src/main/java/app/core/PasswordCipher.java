/*
 * Encrypts and decrypts strings with a key derived from a password given first through
 * setPassword. Both directions get their Cipher from cipher, which derives the key from the
 * password and takes the salt and iteration count as parameters. encrypt makes a fresh salt each
 * time and puts it in front of the output, and decrypt reads it back from there. Any failure, a
 * missing password included, surfaces as IllegalStateException.
 */
package app.core;

import android.util.Base64;

import java.nio.charset.StandardCharsets;
import java.security.SecureRandom;

import javax.crypto.Cipher;
import javax.crypto.SecretKey;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.PBEKeySpec;
import javax.crypto.spec.PBEParameterSpec;

/**
 * Password-based text cipher (PBEWithMD5AndDES, 8-byte random salt, 1000 iterations). The
 * encrypted text is Base64 of salt followed by the cipher text. Used for the purchase payload.
 */
public class PasswordCipher {

    private static final String ALGORITHM = "PBEWithMD5AndDES";
    private static final int SALT_SIZE = 8;
    private static final int ITERATIONS = 1000;

    private char[] password;

    public void setPassword(String password) {
        // A null password throws NullPointerException here; until this is called, encrypt and
        // decrypt throw.
        this.password = password.toCharArray();
    }

    public String encrypt(String message) {
        try {
            byte[] salt = new byte[SALT_SIZE];
            new SecureRandom().nextBytes(salt);
            // The fresh random salt makes the same message encrypt to different text each call.
            // The cipher pads to whole 8-byte blocks, so a 5-byte message gives 8 cipher bytes, 16
            // bytes with the salt and 24 Base64 characters.
            byte[] encrypted = cipher(Cipher.ENCRYPT_MODE, salt).doFinal(message.getBytes(StandardCharsets.UTF_8));
            byte[] out = new byte[salt.length + encrypted.length];
            System.arraycopy(salt, 0, out, 0, salt.length);
            System.arraycopy(encrypted, 0, out, salt.length, encrypted.length);
            return Base64.encodeToString(out, Base64.NO_WRAP);
        } catch (Exception e) {
            throw new IllegalStateException("Encryption failed", e);
        }
    }

    /** Throws IllegalStateException when the text was not made by encrypt with this password. */
    public String decrypt(String encryptedMessage) {
        try {
            byte[] in = Base64.decode(encryptedMessage, Base64.NO_WRAP);
            // Input of 8 bytes or fewer holds no cipher text after the salt.
            if (in.length <= SALT_SIZE) {
                throw new IllegalArgumentException("Too short");
            }
            byte[] salt = new byte[SALT_SIZE];
            System.arraycopy(in, 0, salt, 0, SALT_SIZE);
            // Decrypts from offset 8 of the same buffer, so the cipher text never needs copying
            // out.
            byte[] plain = cipher(Cipher.DECRYPT_MODE, salt).doFinal(in, SALT_SIZE, in.length - SALT_SIZE);
            return new String(plain, StandardCharsets.UTF_8);
        } catch (Exception e) {
            throw new IllegalStateException("Decryption failed", e);
        }
    }

    /**
     * Derives the key on every call. The salt and the 1000 iterations travel in the parameter
     * spec, and both directions must use the same ones for decrypt to succeed.
     */
    private Cipher cipher(int mode, byte[] salt) throws Exception {
        if (password == null) {
            throw new IllegalStateException("Password not set");
        }
        SecretKey key = SecretKeyFactory.getInstance(ALGORITHM).generateSecret(new PBEKeySpec(password));
        Cipher cipher = Cipher.getInstance(ALGORITHM);
        cipher.init(mode, key, new PBEParameterSpec(salt, ITERATIONS));
        return cipher;
    }
}
