/*
 * Declares an empty public class with no fields or methods.
 */
package com.cn.qa.base.helper;

public class A {
}
