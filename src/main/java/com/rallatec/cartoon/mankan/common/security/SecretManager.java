package com.rallatec.cartoon.mankan.common.security;

import android.text.TextUtils;

/**
 * SecretManager： 通过获取ISecurity的具体实现类，进行加密和解密情况的归属
 */
public class SecretManager {
    private static final String TAG = SecretManager.class.getSimpleName();

    private static volatile SecretManager sInstance = null;
    private ISecurity mSecurity = null;

    /**
     * 私有化构造方法
     */
    private SecretManager() {
        mSecurity = new MyAES();
    }

    /***
     * 获取实例
     * @return 返回实例
     */
    public static SecretManager getInstance() {
        // Locks on every call, not only on first creation.
        synchronized (SecretManager.class) {
            if (sInstance == null) {
                sInstance = new SecretManager();
            }
        }

        return sInstance;
    }

    /**
     * 加密
     * @param src   需要加密的信息
     * @return  加密后的信息
     */
    public String encrypt(String src) {
        // Null or empty input comes back unchanged.
        if(!TextUtils.isEmpty(src)){
            try {
                src = mSecurity.encrypt(src);
            } catch (Exception e) {
                // On failure null is returned instead of the input.
                e.printStackTrace();
                src = null;
            }
        }

       return src;
    }

    /**
     * 解密
     * @param src 需要解密的信息
     * @return  解密后的信息
     */
    public String decrypt(String src) {
        if(TextUtils.isEmpty(src)){
            // Unlike encrypt, null becomes an empty string.
            src = "";
        }else{
            try {
                src = mSecurity.decrypt(src);
            } catch (Exception e) {
                // On failure an empty string is returned.
                e.printStackTrace();
                src = "";
            }
        }

        return src;
    }


    /**
     * 清除密钥
     */
    public void clear(){
        if(mSecurity != null){
            mSecurity.clear();
        }
    }
}
