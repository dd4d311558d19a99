package com.rallatec.cartoon.mankan.module.book.event;

/**
 * Shelf change posted on EventBus; code tells the change, obj carries its data.
 */
public class ShelfEvent {
    public int code;
    public Object obj;

    public ShelfEvent(int code) {
        this.code = code;
    }
}
