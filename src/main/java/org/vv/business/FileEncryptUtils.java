/*
 * Builds AES ciphers for the app's encrypted resources and offers file-to-file encryption and
 * decryption. The two get methods use the same embedded 16-byte key, so anything written with the
 * encode cipher opens with the decode cipher, which is what ContentData and FesitialData read
 * with. encode and decode instead derive a key from a seed string and stream a source file through
 * a CipherInputStream into the target.
 */
package org.vv.business;

import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.security.SecureRandom;

import javax.crypto.Cipher;
import javax.crypto.CipherInputStream;
import javax.crypto.KeyGenerator;
import javax.crypto.SecretKey;
import javax.crypto.spec.SecretKeySpec;

/**
 * 采用AES加密解密文件工具
 */
public class FileEncryptUtils {
    private static String Algorithm = "AES";

    public static Cipher getEncodeAESCipher() throws Exception{
        // 生成密钥
        byte[] keyBytes = {0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00,0x00,0x00,0x00};
        // Sixteen key bytes give AES-128; with only "AES" named, the provider's default mode and
        // padding apply, and both get methods share them.
        SecretKey key = new SecretKeySpec(keyBytes, Algorithm);
        // 获取加密Cipher
        Cipher c = Cipher.getInstance(Algorithm);
        // 用密钥初始化Cipher对象
        c.init(Cipher.ENCRYPT_MODE, key);
        return c;
    }
    public static Cipher getDecodeAESCipher() throws Exception{
        byte[] keyBytes = {0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00,0x00,0x00,0x00};
        SecretKey key = new SecretKeySpec(keyBytes, Algorithm);
        // 获取解密Cipher
        Cipher c = Cipher.getInstance(Algorithm);
        // 用密钥初始化Cipher对象
        c.init(Cipher.DECRYPT_MODE, key);
        return c;
    }
    public static void encode(final String srcPath, final String desFile, final String seed)
            throws Exception {
        KeyGenerator kg = KeyGenerator.getInstance(Algorithm);
        // decode must be given the same seed as encode, since the key comes from a generator
        // initialised with a SecureRandom built from those bytes.
        SecureRandom sr = new SecureRandom(seed.getBytes());
        kg.init(128, sr);

        // 生成密钥
        SecretKey key = new SecretKeySpec(kg.generateKey().getEncoded(), Algorithm);
        // 获取加密Cipher
        Cipher c = Cipher.getInstance(Algorithm);
        // 用密钥初始化Cipher对象
        c.init(Cipher.ENCRYPT_MODE, key);


        // 将源文件进行加密
        byte[] buffer = new byte[1024];
        FileInputStream fis = new FileInputStream(srcPath);
        OutputStream fos = new FileOutputStream(desFile);
        CipherInputStream cis = new CipherInputStream(fis, c);

        int len = 0;
        // Data is transformed as it is read, and the final block is produced only when the source
        // ends, so the output can differ in length from the input.
        while ((len = cis.read(buffer)) != -1) {
            fos.write(buffer, 0, len);
        }

        // 关闭流
        fos.close();
        // Closing the CipherInputStream also closes the FileInputStream under it.
        cis.close();
    }

    public static void decode(final String encodeFile, final String desFile, final String seed)
            throws Exception {
        KeyGenerator kg = KeyGenerator.getInstance(Algorithm);
        SecureRandom sr = new SecureRandom(seed.getBytes());
        kg.init(128, sr);

        // 生成密钥
        SecretKey key = new SecretKeySpec(kg.generateKey().getEncoded(), Algorithm);
        // 获取解密Cipher
        Cipher c = Cipher.getInstance(Algorithm);
        // 用密钥初始化Cipher对象
        c.init(Cipher.DECRYPT_MODE, key);
        // 将源文件进行解密
        byte[] buffer = new byte[1024];
        FileInputStream fis = new FileInputStream(encodeFile);
        OutputStream fos = new FileOutputStream(desFile);
        CipherInputStream cis = new CipherInputStream(fis, c);

        int len = 0;
        while ((len = cis.read(buffer)) != -1) {
            fos.write(buffer, 0, len);
        }

        // 关闭流
        fos.close();
        cis.close();
    }
}
