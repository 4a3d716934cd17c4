/*
 * Declares a class with no fields, constructors or methods.
 */
package com.solvario.doloer.base;

public class setOnNoDoubleClickListener {
}
