/*
 * Holds one recommendation section: its type, classify name, font colour, image URL, end time and
 * its list of books. getItemType returns the public type field, which a multi-item adapter reads
 * to pick the section's layout.
 */
package com.rallatec.cartoon.mankan.module.home.bean;

import com.dl7.recycler.entity.MultiItemEntity;
import com.rallatec.cartoon.mankan.module.book.bean.RecommendBookInfo;

import java.util.List;

public class RecommondBean extends MultiItemEntity{
    public int type;
    public String classify_name;
    public String font_color;
    public String img_url;
    public long end_time;
    public List<RecommendBookInfo> data;
    public class MoreData{
        public int cur_page;
        public String total_num;
        public int total_page;
        public int num;
    }

    public RecommondBean(){
        // The no-argument constructor passes 1 to the base class, but getItemType reads the type
        // field, which starts at 0 and is not assigned by either constructor.
        this(1);
    }

    public RecommondBean(int type) {
        super(type);
    }

    @Override
    public int getItemType() {
        return type;
    }
}
