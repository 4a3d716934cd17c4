/*
 * Declares an empty class with no fields, constructors or methods.
 */
package com.solvario.doloer.view.popupwindow;

public class TeamManagerPopupwindow{
}
