/*
 * Single callback taking a list of strings, a gif-filter flag and a selection limit.
 */
package com.cn.qa.base.helper.image;

import java.util.ArrayList;

public interface PickerAction {

    void proceedResultAndFinish(ArrayList<String> list, boolean filterGif, int maxSelectNum);
}
