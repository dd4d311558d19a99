/*
 * Holds the fields of one share request, which callers fill in and which gets a target platform
 * before sharing. All fields are public and may be null. toString prints each field, and unset
 * ones appear as "null".
 */
package com.rallatec.cartoon.mankan.module.share.bean;

public class ShareBean {
    /**
     * 您所要分享的平台，详见分享平台参数说明
     */
    public String platform;
    /**
     * 分享的标题
     */
    public String title;

    /**
     * 分享的卡片标题
     */
    public String title_url;

    /**
     * 分享的URL
     */
    public String url;

    /**
     * 文字描述
     */
    public String text;

    /**
     * 图片Url路径
     */
    public String img_url;

    /**
     * 给朋友留言
     */
    public String comment;

    /**
     * logo
     */
    public String logo;

    /**
     * label
     */
    public String label;

    /**
     * site
     */
    public String site;

    public String site_url;

    public String venue_name;

    public String venue_description;

    @Override
    public String toString() {
        // The order here differs from the declaration order: text and img_url are printed before
        // url.
        String result = "ShareBean{" +
                "platform='" + platform + "'" +
                ", title='" + title + "'" +
                ", title_url='" + title_url + "'" +
                ", text='" + text + "'" +
                ", img_url='" + img_url + "'" +
                ", url='" + url + "'" +
                ", comment='" + comment + "'" +
                ", logo='" + logo + "'" +
                ", label='" + label + "'" +
                ", site='" + site + "'" +
                ", site_url='" + site_url + "'" +
                ", venue_name='" + venue_name + "'" +
                ", venue_description='" + venue_description + "'" +
                '}';
        return result;
    }
}
