package com.huawei.view.banner;

/**
 * Makes the holder of one banner page; ConvenientBanner takes it as a BannerHolder.
 */
public interface BannerHolderCreator {
    Object createHolder();
}
