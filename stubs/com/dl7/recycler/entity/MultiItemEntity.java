// A small replacement for the RecyclerView adapter library (com.dl7.recycler): only what this app calls.
package com.dl7.recycler.entity;

/**
 * 多类型条目，getItemType() 决定条目布局
 */
public class MultiItemEntity {
    private int itemType;

    public MultiItemEntity(int itemType) {
        this.itemType = itemType;
    }

    public int getItemType() {
        return itemType;
    }
}
