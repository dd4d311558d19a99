/*
 * Shared response body: status decides success, data holds the typed payload, and the paging
 * fields describe list results. book_info and data_info carry fixed extra types alongside data.
 */
package com.rallatec.cartoon.mankan.common.net.bean;

import com.rallatec.cartoon.mankan.module.book.bean.ChapterBookInfo;
import com.rallatec.cartoon.mankan.module.book.bean.UserConfig;

/**
 * 用于接口返回过后的固定的数据结构
 */
public class BaseResultBean<T> {
    public StatusBean status;
    public T data;
    public int cur_page;
    public String total_num;
    public int num;
    public int total_page;
    public String version;
    public ChapterBookInfo book_info;
    public UserConfig data_info;

    @Override
    public String toString() {
        // Leaves out version, book_info and data_info.
        return "BaseResultBean{" +
                "status=" + status +
                ", data=" + data +
                ", num=" + num +
                ", cur_page=" + cur_page +
                ", total_num='" + total_num + '\'' +
                ", total_page=" + total_page +
                '}';
    }
}
