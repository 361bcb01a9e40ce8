/*
 * Stand-in for Menu of the SlideAndDragListView library, which no registry serves: the buttons
 * that rows of one adapter view type show when slid.
 */
package com.yydcdut.sdlv;

import java.util.ArrayList;
import java.util.List;

public class Menu {

    final boolean wannaTransparentWhileDragging;
    final boolean wannaOver;
    final int menuViewType;
    final List<MenuItem> leftItems = new ArrayList<>();
    final List<MenuItem> rightItems = new ArrayList<>();

    /**
     * @param wannaTransparentWhileDragging kept for the library's signature; this stand-in has no
     *                                      drag-to-reorder, so it changes nothing
     * @param wannaOver                     whether a row may be slid past its buttons, up to its
     *                                      full width; it snaps back to the buttons on release
     * @param menuViewType                  the adapter view type (getItemViewType) of the rows
     *                                      that get this menu
     */
    public Menu(boolean wannaTransparentWhileDragging, boolean wannaOver, int menuViewType) {
        this.wannaTransparentWhileDragging = wannaTransparentWhileDragging;
        this.wannaOver = wannaOver;
        this.menuViewType = menuViewType;
    }

    /**
     * Adds a button on the side its direction names, after the ones already there. Its position
     * within that side is the buttonPosition reported on a click.
     */
    public void addItem(MenuItem item) {
        if (item.direction == MenuItem.DIRECTION_LEFT) {
            leftItems.add(item);
        } else {
            rightItems.add(item);
        }
    }
}
