package com.rallatec.cartoon.mankan.common.view.tablayout;

/**
 * One BottomTabLayout tab: icons and text colours for the unselected and selected states.
 */
public class TabEntity {
    public final int unselectedIcon;
    public final int selectedIcon;
    public final String title;
    public final int normalTextColor;
    public final int selectedTextColor;

    public TabEntity(int unselectedIcon, int selectedIcon, String title, int normalTextColor, int selectedTextColor) {
        this.unselectedIcon = unselectedIcon;
        this.selectedIcon = selectedIcon;
        this.title = title;
        this.normalTextColor = normalTextColor;
        this.selectedTextColor = selectedTextColor;
    }
}
