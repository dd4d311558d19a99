/*
 * One search result entry, which carries only its title.
 */
package com.rallatec.cartoon.mankan.module.book.bean;

public class SearchItem {
    public String title;
}
