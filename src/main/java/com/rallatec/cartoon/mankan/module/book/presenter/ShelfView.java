/*
 * Declares the shelf screen's view contract, which receives WrapBookInfos through IGenrialMvpView.
 */
package com.rallatec.cartoon.mankan.module.book.presenter;

import com.rallatec.cartoon.mankan.base.basemvp.IGenrialMvpView;
import com.rallatec.cartoon.mankan.module.book.bean.WrapBookInfos;

public interface ShelfView extends IGenrialMvpView<WrapBookInfos> {

}
