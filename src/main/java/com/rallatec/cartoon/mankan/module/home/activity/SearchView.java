/*
 * View for search: hot-search results arrive through the inherited content methods, and suggestion
 * books through showVagueContent.
 */
package com.rallatec.cartoon.mankan.module.home.activity;

import com.rallatec.cartoon.mankan.base.basemvp.IGenrialMvpView;
import com.rallatec.cartoon.mankan.module.book.bean.BookInfo;
import com.rallatec.cartoon.mankan.module.book.bean.HotSearchBean;

import java.util.List;

public interface SearchView extends IGenrialMvpView<List<HotSearchBean>>{
    void showVagueContent(List<BookInfo> data);

}
