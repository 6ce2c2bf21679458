/*
 * Callback that fills the given SwipeMenu with its menu items.
 */
package com.zaldania.widget.swipemenulistview;

public interface SwipeMenuCreator {

    void create(SwipeMenu menu);

}
