// Stand-in for the channel SDK's AES helper (not served by any registry):
// real AES/CBC/PKCS5Padding with the given key and IV, Base64 (NO_WRAP) out.
package mzyw.du.datas;

import android.util.Base64;

import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

public class AES {
    private final String mKey;
    private final String mIv;

    private AES(String key, String iv) {
        mKey = key;
        mIv = iv;
    }

    public static AES getInstance(String key, String iv) {
        return new AES(key, iv);
    }

    public String encrypt(byte[] data) {
        try {
            Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
            cipher.init(Cipher.ENCRYPT_MODE,
                    new SecretKeySpec(mKey.getBytes(StandardCharsets.UTF_8), "AES"),
                    new IvParameterSpec(mIv.getBytes(StandardCharsets.UTF_8)));
            return Base64.encodeToString(cipher.doFinal(data), Base64.NO_WRAP);
        } catch (GeneralSecurityException e) {
            throw new RuntimeException(e);
        }
    }
}
