/*
 * Encrypts and decrypts strings with DES in CBC mode with PKCS5 padding, using one IV held by the
 * class. Ciphertext travels as Base64 through Base64Util. decryptDES reverses encryptDES only when
 * both are given the same key string.
 */
package velnelia.fishgame.utils;

import java.io.UnsupportedEncodingException;
import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * 使用Base64Util对字符串base64转码
 */
public class DES {

    /**
     * Both methods share this IV; changing it would make existing ciphertext undecryptable.
     */
    private static byte[] iv = {1,2,3,4,5,6,7,8};

    //加密
    public static String encryptDES(String encryptString, String encryptKey) throws
            UnsupportedEncodingException, InvalidAlgorithmParameterException,
            InvalidKeyException, NoSuchAlgorithmException, BadPaddingException, IllegalBlockSizeException, NoSuchPaddingException {
        IvParameterSpec zeroIv = new IvParameterSpec(iv);
        // The key string's default-charset bytes form the key. If they don't give a length the DES
        // provider accepts, init throws InvalidKeyException.
        SecretKeySpec key = new SecretKeySpec(encryptKey.getBytes(), "DES");
        Cipher cipher = Cipher.getInstance("DES/CBC/PKCS5Padding");
        cipher.init(Cipher.ENCRYPT_MODE, key,zeroIv);
        // PKCS5 padding rounds up to whole 8-byte blocks: 5 UTF-8 bytes become 8, and exactly 8
        // become 16, before Base64 encoding.
        byte[] encryptedData = cipher.doFinal(encryptString.getBytes("utf8"));
        return Base64Util.encode(encryptedData);
    }

    //解密
    public static String decryptDES(String decryptString, String decryptKey) throws
            UnsupportedEncodingException, InvalidAlgorithmParameterException, InvalidKeyException,
            NoSuchAlgorithmException, BadPaddingException, IllegalBlockSizeException, NoSuchPaddingException {
        byte[] byteMi= Base64Util.decode(decryptString);
        IvParameterSpec zeroIv = new IvParameterSpec(iv);
        SecretKeySpec key = new SecretKeySpec(decryptKey.getBytes(), "DES");
        Cipher cipher = Cipher.getInstance("DES/CBC/PKCS5Padding");
        cipher.init(Cipher.DECRYPT_MODE, key,zeroIv);
        // A wrong key or altered input usually surfaces here as BadPaddingException.
        byte decryptedData[] = cipher.doFinal(byteMi);
        // Decoded as UTF-8 to match the encoding used in encryptDES.
        return new String(decryptedData,"utf8");
    }

}
