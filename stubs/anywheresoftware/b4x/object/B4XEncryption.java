// Replacement of the encryption library (stubs/): AES-GCM with a key derived from the password
// by PBKDF2; the output is salt (8 bytes), nonce (12 bytes), then the cipher text.
package anywheresoftware.b4x.object;

import java.security.SecureRandom;
import java.util.Arrays;

import javax.crypto.Cipher;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.GCMParameterSpec;
import javax.crypto.spec.PBEKeySpec;
import javax.crypto.spec.SecretKeySpec;

public class B4XEncryption {
    private static final SecureRandom random = new SecureRandom();

    public byte[] Encrypt(byte[] data, String password) throws Exception {
        byte[] head = new byte[20];
        random.nextBytes(head);
        byte[] cipherText = cipher(Cipher.ENCRYPT_MODE, password, head).doFinal(data);
        byte[] out = Arrays.copyOf(head, 20 + cipherText.length);
        System.arraycopy(cipherText, 0, out, 20, cipherText.length);
        return out;
    }

    /** Throws when the password is not the one the data was encrypted with. */
    public byte[] Decrypt(byte[] data, String password) throws Exception {
        return cipher(Cipher.DECRYPT_MODE, password, data).doFinal(data, 20, data.length - 20);
    }

    private static Cipher cipher(int mode, String password, byte[] head) throws Exception {
        PBEKeySpec spec = new PBEKeySpec(password.toCharArray(), Arrays.copyOf(head, 8), 1000, 128);
        byte[] key = SecretKeyFactory.getInstance("PBKDF2WithHmacSHA256").generateSecret(spec).getEncoded();
        Cipher cipher = Cipher.getInstance("AES/GCM/NoPadding");
        cipher.init(mode, new SecretKeySpec(key, "AES"), new GCMParameterSpec(128, head, 8, 12));
        return cipher;
    }
}
