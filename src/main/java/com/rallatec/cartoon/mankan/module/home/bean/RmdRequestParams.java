/*
 * Recommend request that adds a version string to the base fields.
 */
package com.rallatec.cartoon.mankan.module.home.bean;

import com.rallatec.cartoon.mankan.common.net.bean.BaseRequestParams;

public class RmdRequestParams extends BaseRequestParams {
    public String version;
}
