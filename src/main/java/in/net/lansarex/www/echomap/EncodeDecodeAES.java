/*
 * Encrypts text to Base64 and decrypts it back with a key built from the seed. encrypt and decrypt
 * share the same cipher setup, so only the same seed reverses a string.
 */
package in.net.lansarex.www.echomap;

import android.util.Base64;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

/** AES/ECB/PKCS5Padding with the first 16 characters of the seed as the key; the cipher text is Base64. */
public class EncodeDecodeAES {

    public static String encrypt(String seed, String cleartext) throws Exception {
        return Base64.encodeToString(cipher(Cipher.ENCRYPT_MODE, seed).doFinal(cleartext.getBytes("UTF-8")), Base64.NO_WRAP);
    }

    public static String decrypt(String seed, String encrypted) throws Exception {
        return new String(cipher(Cipher.DECRYPT_MODE, seed).doFinal(Base64.decode(encrypted, Base64.DEFAULT)), "UTF-8");
    }

    private static Cipher cipher(int mode, String seed) throws Exception {
        Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
        // The key is the first 16 bytes of the seed's UTF-8 encoding, so a seed shorter than 16
        // bytes makes SecretKeySpec throw IllegalArgumentException.
        cipher.init(mode, new SecretKeySpec(seed.getBytes("UTF-8"), 0, 16, "AES"));
        return cipher;
    }
}
