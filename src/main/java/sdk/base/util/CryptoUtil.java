package sdk.base.util;

import android.util.Base64;

import java.nio.charset.StandardCharsets;
import java.util.Arrays;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * AES/CBC/PKCS5 encryption of upload payloads; key and IV are the UTF-8 bytes of the texts set,
 * zero-padded to 16 bytes. The result is Base64 (no wrap).
 */
public class CryptoUtil {
    private static byte[] key = new byte[16];
    private static byte[] iv = new byte[16];

    public static void setKey(String text) {
        key = Arrays.copyOf(text.getBytes(StandardCharsets.UTF_8), 16);
    }

    public static void setIv(String text) {
        iv = Arrays.copyOf(text.getBytes(StandardCharsets.UTF_8), 16);
    }

    public static String encrypt(String plain) {
        try {
            Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
            cipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(key, "AES"), new IvParameterSpec(iv));
            return Base64.encodeToString(cipher.doFinal(plain.getBytes(StandardCharsets.UTF_8)), Base64.NO_WRAP);
        } catch (Exception e) {
            Logger.error(StackTraces.format(e));
            return "";
        }
    }
}
