package com.rallatec.cartoon.mankan.module.personal.bean;

/**
 * Reply of the send-comment request; the callers read no field of it.
 */
public class CommentBackBean {
}
