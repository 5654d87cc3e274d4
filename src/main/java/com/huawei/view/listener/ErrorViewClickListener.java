package com.huawei.view.listener;

/**
 * Click on the status of a CommonErroView. The argument is the type of the status that was shown:
 * 2 no data, 3 not logged in, 4 no network, 5 load error.
 */
public interface ErrorViewClickListener {
    void onErrorViewClick(int type);
}
