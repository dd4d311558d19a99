/*
 * Holds one hot search entry, which has only a name.
 */
package com.rallatec.cartoon.mankan.module.book.bean;

public class HotSearchBean {
    public String name;
}
