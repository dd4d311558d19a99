/*
 * Encrypts and decrypts strings with AES in CBC mode, turning UTF-8 text into Base64 ciphertext
 * and back. Each call to encrypt or decrypt builds a fresh Cipher through getCipher, which takes
 * both its key and IV from getSecretKey. getSecretKey derives a 128-bit key once via PBKDF2 from
 * the getKey passcode and a random salt, then caches it in mScretKey. It also saves the key as
 * Base64 split across two SharedPreferences entries, so later instances reload the same bytes.
 * clear() empties the cache and both entries, so the next call derives a new key and earlier
 * ciphertext no longer decrypts.
 */
package com.rallatec.cartoon.mankan.common.security;

import android.content.Context;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.Base64;

import com.rallatec.cartoon.mankan.app.Xutils;
import com.rallatec.cartoon.mankan.common.util.StorageUtils;

import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;
import java.security.spec.InvalidKeySpecException;

import javax.crypto.Cipher;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.SecretKey;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.PBEKeySpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * MyAES： 用于加密和解密的AES算法的处理实现
 */
class MyAES implements ISecurity {
    /** 加密的方式 : AES的CBC方式,使用PKCS5Padding的填充  */
    private static final String TRANSFORMATION = "AES/CBC/PKCS5Padding";

    /** 随机生成密钥长度 , 单位是bit （默认128） */
    static final int PBKDF2_KEY_SIZE = 128;
    /** 随机生成盐的长度，单位是bit（默认 512）*/
    private static final int PBKDF2_SALT_SIZE = 512;
    /** 迭代哈希的次数 （默认 10000）*/
    private static final int PBKDF2_HASH_ROUNDS = 10000;
    /** 存储密钥的SharedPreferences名 */
    private static final String SHARED_SECURITY_NAME = "wt_secdb_name";
    /** 存储密钥第一部分的SharedPreferences键名 */
    private static final String SHARED_KEY_SALT = "wt_salt_user_key";
    /** 存储密钥第二部分的SharedPreferences键名 */
    private static final String SHARED_KEY_RADOM = "wt_secure_radom_key";
    /**默认的密码字符串组合 */
    private static final String PBKDF2_PASSCODE = "wetalk_txt";
    /** 加解密统一使用的字符编码 */
    private static final String CHARSET = "utf-8";

    /** 获取到的随机密钥 */
    private byte[] mScretKey;
    /** 随机数生成器 **/
    private final SecureRandom mRng = new SecureRandom();


    /**
     * 获得加密　或　解密的实例
     * @param cipherMode Cipher.ENCRYPT_MODE　加密模式　或者　Cipher.DECRYPT_MODE　解密模式
     * @return 返回获取的Cipher 对象
     */
    private Cipher getCipher(final int cipherMode) {
        // Key and IV come from the same 16 bytes; AES's 16-byte block size lets the 128-bit key
        // also serve as the IV.
        final SecretKeySpec keySpec = new SecretKeySpec(getSecretKey(), "AES");
        final IvParameterSpec ivSpec = new IvParameterSpec(getSecretKey());
        Cipher cipher = null;

        try {
            cipher = Cipher.getInstance(TRANSFORMATION);
            cipher.init(cipherMode, keySpec, ivSpec);
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        } catch (NoSuchPaddingException e) {
            e.printStackTrace();
        } catch (InvalidKeyException e) {
            e.printStackTrace();
        } catch (InvalidAlgorithmParameterException e) {
            e.printStackTrace();
        }

        // Null when any exception above was caught, so encrypt and decrypt then throw at doFinal.
        return cipher;
    }


    /**
     * 将传入的字符串,盐 使用PBKDF2WithHmacSHA1算法进行密钥的生成
     * @param pwArray  传入的字符数组
     * @param salt 盐
     * @param iterations  迭代哈希的次数（未使用，固定为 PBKDF2_HASH_ROUNDS）
     * @return  返回获得到的密钥
     */
    private SecretKey buildCharArrayKey(final char[] pwArray, final byte[] salt, final int iterations) {

        SecretKeyFactory keyFactory = null;
        try {
            // Produces PBKDF2_KEY_SIZE = 128 bits, i.e. a 16-byte key, after PBKDF2_HASH_ROUNDS
            // iterations.
            final PBEKeySpec keySpec = new PBEKeySpec(pwArray, salt, PBKDF2_HASH_ROUNDS, PBKDF2_KEY_SIZE);
            keyFactory = SecretKeyFactory.getInstance("PBKDF2WithHmacSHA1");
            return keyFactory.generateSecret(keySpec);
        } catch (InvalidKeySpecException e) {
            e.printStackTrace();
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        }

        return null;
    }


    /**
     * 产生随机的字节数组
     * @param bits  长度，单位是bit
     * @return  返回随机的盐字节数组
     */
    private byte[] randomBytes(final int bits) {
        // Integer division by 8, so 512 gives a 64-byte array and any remainder bits are dropped.
        final byte[] array = new byte[bits / 8];
        mRng.nextBytes(array);
        return array;
    }


    /**
     * 获得密钥
     * @return 返回密钥
     */
    private synchronized byte[] getSecretKey(){
        // Derived or loaded only once and then cached; synchronized stops concurrent first calls
        // from each deriving and storing a different key.
        if(null == mScretKey){
            Context cx = Xutils.getContext();
            //从SharedPreferences里面获取到密钥的两个部分，然后组成一个字符串
            String encodedKey = StorageUtils.getPreference(cx, SHARED_SECURITY_NAME, SHARED_KEY_SALT, String.class)
                    + StorageUtils.getPreference(cx, SHARED_SECURITY_NAME, SHARED_KEY_RADOM, String.class);
            // Regenerates only when the joined text is empty, as after clear() stores empty
            // strings in both entries.
            if(TextUtils.isEmpty(encodedKey)){
                //如果从SharedPreferences中没有获取到到字符串的话，就要重新生成密钥
                //调用生成密钥的方法，依次结合默认的密码＋当前系统时间＋设备id 以及随机盐，来进行生成密钥
                SecretKey key = buildCharArrayKey(getKey(), randomBytes(PBKDF2_SALT_SIZE), PBKDF2_HASH_ROUNDS);
                mScretKey = key.getEncoded();
                //再每次产生密钥的时候，将密钥保存到SharedPreferences当中，用于下次获取到密钥
                encodedKey = Base64.encodeToString(mScretKey, Base64.DEFAULT);
                //将密钥分成两个部分格式存取
                String firstPart = encodedKey.substring(0, encodedKey.length() / 3);
                // Splits at one third of the Base64 length, e.g. a 24-character text gives 8 and
                // 16 characters; reading SHARED_KEY_SALT then SHARED_KEY_RADOM joins them back in
                // order.
                String secondPart = encodedKey.substring(encodedKey.length() / 3);
                StorageUtils.setPreference(cx, SHARED_SECURITY_NAME, SHARED_KEY_SALT, firstPart);
                StorageUtils.setPreference(cx, SHARED_SECURITY_NAME, SHARED_KEY_RADOM, secondPart);
            }else{
                // A reloaded key skips PBKDF2 entirely, so the salt and passcode only matter for
                // the first derivation.
                mScretKey = Base64.decode(encodedKey, Base64.DEFAULT);
            }
        }
        return mScretKey;
    }


    /**
     * 获取一个基础的密码（默认密码字符串＋当前系统时间＋TelephonyManager的设备id）
     * @return 返回字符数组
     */
    public char[] getKey(){
        TelephonyManager tm = (TelephonyManager)Xutils.getContext().getSystemService(Context.TELEPHONY_SERVICE);
        String id = tm.getDeviceId();
        if(TextUtils.isEmpty(id)){
            id = "kanshu";
        }

        // Includes the current millisecond time, so each call yields a different passcode; the key
        // stays stable only because getSecretKey stores its result.
        String passcode = PBKDF2_PASSCODE + System.currentTimeMillis() + id;
        char[] passchar = passcode.toCharArray();
        return passchar;
    }

    @Override
    public void clear(){
        // Clearing the cache first makes the next getSecretKey read the emptied entries and derive
        // a new key.
        mScretKey = null;
        Context cx = Xutils.getContext();
        StorageUtils.setPreference(cx, SHARED_SECURITY_NAME, SHARED_KEY_SALT, "");
        StorageUtils.setPreference(cx, SHARED_SECURITY_NAME, SHARED_KEY_RADOM, "");
    }


    @Override
    public String encrypt(String plainText) throws Exception {
        final Cipher cipher = getCipher(Cipher.ENCRYPT_MODE);
        // Encodes as UTF-8 first; PKCS5 padding then fills the bytes to a multiple of 16, e.g. 5
        // bytes become one 16-byte block.
        byte[] cipherText = cipher.doFinal(plainText.getBytes(CHARSET));
        return Base64.encodeToString(cipherText, Base64.DEFAULT);
    }


    @Override
    public String decrypt(String cipherText) throws Exception {
        byte[] encryptedData = Base64.decode(cipherText, Base64.DEFAULT);
        Cipher cipher = getCipher(Cipher.DECRYPT_MODE);
        // With a key other than the one used to encrypt, doFinal typically throws on bad padding,
        // and that exception reaches the caller.
        byte[] plainText = cipher.doFinal(encryptedData);
        return new String(plainText, CHARSET);
    }
}
