/*
 * Adds paging to the base request fields: page starts at 1, with 20 items per page.
 */
package com.rallatec.cartoon.mankan.common.net.bean;

public class PageRequestParams extends BaseRequestParams {

    public int page = 1;
    public int num = 20;

}
