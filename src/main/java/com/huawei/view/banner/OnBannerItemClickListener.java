package com.huawei.view.banner;

/**
 * Tap on a banner page; position indexes the list given to ConvenientBanner.setPages.
 */
public interface OnBannerItemClickListener {
    void onItemClick(int position);
}
