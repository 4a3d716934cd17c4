/*
 * Contract for callers that fill a supplied SwipeMenu through create.
 */
package com.core.view.swipelistview;

public interface SwipeMenuCreator {

    void create(SwipeMenu menu);
}
