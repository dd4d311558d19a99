package com.rallatec.cartoon.mankan.module.book.bean;

import java.util.List;

/**
 * Shelf list with where it came from: the disk cache or the network.
 */
public class WrapBookInfos {
    public List<BookInfo> bookInfos;
    public boolean isFromNet;
}
