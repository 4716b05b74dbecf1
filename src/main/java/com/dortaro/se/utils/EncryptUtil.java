/*
 * Encrypts and decrypts strings with AES in ECB mode and PKCS5 padding, passing ciphertext as
 * Base64 text. The key is the raw bytes of keyStr, so it must be 16, 24 or 32 bytes or cipher.init
 * throws.
 */
package com.dortaro.se.utils;

import java.nio.charset.StandardCharsets;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

public class EncryptUtil {

    /**
     * Decoding, key and padding errors are thrown to the caller.
     */
    public static String aesDecrypt(String content,String keyStr) throws Exception {
        if (StringUtils.isEmpty(content) || StringUtils.isEmpty(keyStr)) return null;
        // Base64解码
        byte[] encryptedContent = Base64.decode(content);
        // 构建一个AES算法类的密码
        Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
        // 构建密钥
        SecretKeySpec key = new SecretKeySpec(keyStr.getBytes(),"AES");
        // 初始化密码器,使用构建的密钥(key)解密
        cipher.init(Cipher.DECRYPT_MODE, key);
        // 真正的解密方法
        byte[] result = cipher.doFinal(encryptedContent);

        return new String(result);
    }

    public static String aesEncrypt(String content, String keyStr){
        try {
            // Any exception gives null, the same as empty input, so callers cannot tell the two
            // apart.
            if (StringUtils.isEmpty(content) || StringUtils.isEmpty(keyStr)) return null;
            // 构建一个AES算法类的密码
            Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
            // 构建密钥
            SecretKeySpec key = new SecretKeySpec(keyStr.getBytes(), "AES");
            // 初始化密码，使用构建的密钥（key）加密
            cipher.init(Cipher.ENCRYPT_MODE, key);
            // 真正的加密方法
            byte encryptedData[] = cipher.doFinal(content.getBytes(StandardCharsets.UTF_8));
            // base64 编码
            return Base64.encode(encryptedData);
        }catch (Exception ex){

        }
        return null;
    }
}
