/*
 * Record for a feedback category with an id and a title.
 */
package com.rallatec.cartoon.mankan.module.personal.bean;

public class FeedbackTypeBean {
    public String id;
    public String title;
}
