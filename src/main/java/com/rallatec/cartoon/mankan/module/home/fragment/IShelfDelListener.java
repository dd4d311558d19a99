package com.rallatec.cartoon.mankan.module.home.fragment;

/**
 * delAction and notifyDelEvent both take pos and isSelectAll; notifyDelEvent also takes edit-mode
 * state.
 */
public interface IShelfDelListener {

  void delAction(int pos, boolean isSelectAll);

  boolean isAddedToActivity();


  void refresh();



  /**
   * 通知删除事件
   * @param pos
   * @param isSelectAll
   * @param isInEditMode
   */
  void notifyDelEvent(int pos, boolean isSelectAll, boolean isInEditMode);
}
