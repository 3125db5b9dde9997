/*
 * Declares an empty class with no fields or methods.
 */
package com.cn.ralronor.qkl.ui.one.act;

public class one {
}
