/*
 * Declares ReleaseDynamic, a class with no fields or methods.
 */
package com.cn.ralronor.qkl.bean;

public class ReleaseDynamic {
}
