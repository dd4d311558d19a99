package com.rallatec.cartoon.mankan.module.personal.bean;

/**
 * Reply of the like request, also posted as an event: id is the liked comment's id.
 */
public class LikeBackBean {
    public String id;
}
