package com.rallatec.cartoon.mankan.module.home.fragment;

/**
 * delAction takes pos and isSelectAll; notifyDelEvent takes the tab, the edit mode and
 * isSelectAll.
 */
public interface IShelfDelListener {

  void delAction(int pos, boolean isSelectAll);

  boolean isAddedToActivity();


  void refresh();



  /**
   * 通知删除事件
   * @param tabPos
   * @param isEditable
   * @param isSelectAll
   */
  void notifyDelEvent(int tabPos, boolean isEditable, boolean isSelectAll);
}
