/*
 * Top-level wrapper of each parsed response; status, payload and paging sit in result. The static
 * helpers test a parsed response.
 */
package com.rallatec.cartoon.mankan.common.net.bean;

public class BaseResult<T> {
    public BaseResultBean<T> result;

    @Override
    public String toString() {
        return "BaseResult{" +
                "result=" + result +
                '}';
    }

    /**
     * @param baseResult BaseResult
     * @return 不为null
     */
    public static boolean isNotNull(final BaseResult baseResult) {
        return baseResult != null && baseResult.result != null;
    }

    /**
     * @param baseResult BaseResult
     * @return 后台返回成功
     */
    public static boolean isSuccess(final BaseResult baseResult) {
        // The argument must be non-null; a missing result or status yields false, and success
        // needs status code 0.
        return baseResult.result != null && baseResult.result.status != null && baseResult.result.status.code == 0;
    }
}
