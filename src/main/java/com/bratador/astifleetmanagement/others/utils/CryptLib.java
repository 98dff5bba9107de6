package com.bratador.astifleetmanagement.others.utils;

import java.io.UnsupportedEncodingException;
import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Arrays;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

import org.apache.commons.codec.binary.Base64;

/**
 * This class provides the functionality of cryptography In CBC mode and PKCS5Padding scheme
 */
public class CryptLib {

    private enum EncryptMode {
        ENCRYPT, DECRYPT
    }

    ;
    Cipher cipher;// cipher to be used for encryption and decryption
    byte[] key;// encryption key
    byte[] iv;// 16 bytes

    // Initializing the cipher
    public CryptLib() throws NoSuchAlgorithmException, NoSuchPaddingException {

        cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
        key = new byte[32]; //256 bit key space
        iv = new byte[16]; //16 bytes IV
    }

    /**
     * This method generates a SHA256 hash of the input string. The algorithm
     * is irreversible
     *
     * @param text             The input string to be converted to hash key
     * @param stringHashLength The desired length of the output string. Range
     *                         0 to length of SHA256 output (64)
     * @return The generated hash in hexadecimal
     * @throws UnsupportedEncodingException
     * @throws NoSuchAlgorithmException
     */
    public static String hashSha256(String text, int stringHashLength) throws UnsupportedEncodingException,
            NoSuchAlgorithmException {
        MessageDigest mDigest = MessageDigest.getInstance("SHA-256");
        mDigest.update(text.getBytes("UTF-8"));
        byte[] sha256Bytes = mDigest.digest();
        StringBuffer hexHash = new StringBuffer();
        for (int i = 0; i < sha256Bytes.length; i++) {
            String hex = String.format("%02x", sha256Bytes[i]);
            hexHash.append(hex);
        }
        // truncate unwanted part of string
        return (stringHashLength > hexHash.toString().length() ? hexHash.toString()
                : hexHash.toString().substring(0, stringHashLength));
    }

    private String crypt(String message, String keyString, EncryptMode encryptMode, String initVector) throws UnsupportedEncodingException, InvalidAlgorithmParameterException, InvalidKeyException, BadPaddingException, IllegalBlockSizeException {

        int len = keyString.getBytes("UTF-8").length;// length of the key	provided

        if (keyString.getBytes("UTF-8").length > key.length)
            len = key.length;

        int ivlent = initVector.getBytes("UTF-8").length;
        if (initVector.getBytes("UTF-8").length > iv.length) ivlent = iv.length;
        Arrays.fill(key, (byte) 0);
        Arrays.fill(iv, (byte) 0);
        System.arraycopy(keyString.getBytes("UTF-8"), 0, key, 0, len);

        System.arraycopy(initVector.getBytes("UTF-8"), 0, iv, 0, ivlent);
        SecretKeySpec keySpec = new SecretKeySpec(key, "AES");

        IvParameterSpec ivSpec = new IvParameterSpec(iv);

        byte[] results = null;
        String outputString = "";

        // Encryption code
        if (encryptMode.equals(EncryptMode.ENCRYPT)) {
            cipher.init(Cipher.ENCRYPT_MODE, keySpec, ivSpec);
            byte[] plainText = message.getBytes("UTF-8");
            results = cipher.doFinal(plainText);
            outputString = new String(Base64.encodeBase64(results)); // it returns
            // the result as a String
        }
        // Decryption code
        if (encryptMode.equals(EncryptMode.DECRYPT)) {
            cipher.init(Cipher.DECRYPT_MODE, keySpec, ivSpec);
            byte[] tobeDecrypted = Base64.decodeBase64(message.getBytes());
            results = cipher.doFinal(tobeDecrypted);
            outputString = new String(results);
        }

        return outputString; // it returns the result as a String
    }

    public String decrypt(String message, String key, String initVector) throws UnsupportedEncodingException, InvalidAlgorithmParameterException, InvalidKeyException, BadPaddingException, IllegalBlockSizeException {
        return crypt(message, key, EncryptMode.DECRYPT, initVector);
    }

    public String encrypt(String messageToEncrypt, String encryptionKey, String initVector) throws UnsupportedEncodingException, InvalidAlgorithmParameterException, InvalidKeyException, BadPaddingException, IllegalBlockSizeException {
        return crypt(messageToEncrypt, encryptionKey, EncryptMode.ENCRYPT, initVector);
    }
}
