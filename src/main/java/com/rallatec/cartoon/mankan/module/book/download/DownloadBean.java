package com.rallatec.cartoon.mankan.module.book.download;

/**
 * A book in the download list. download_status: 0 waiting, 1 downloading, 2 paused, 3 done;
 * net_status: 0 wifi, 1 mobile; chapterSize in KB.
 */
public class DownloadBean {
    public String book_cover;
    public String book_title;
    public int chapterCount;
    public int downloadCount;
    public long chapterSize;
    public int download_status;
    public int net_status;
    private boolean checked;

    public boolean isChecked() {
        return checked;
    }

    public void setChecked(boolean checked) {
        this.checked = checked;
    }
}
