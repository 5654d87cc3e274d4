package com.huawei.view.banner;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;

import com.huawei.betasdk.util.ApiUrls;
import com.huawei.json.ImageLoaderHelper;
import com.huawei.modle.ViewpagerImgItem;

/**
 * One banner page: the banner picture, loaded from IMAGE_BASE_URL + its path.
 */
public class BannerHolder {

    private ImageView imageView;

    public View createView(Context context) {
        imageView = new ImageView(context);
        imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        return imageView;
    }

    public void updateView(ViewpagerImgItem item) {
        ImageLoaderHelper.displayImage(ApiUrls.IMAGE_BASE_URL + item.getBannerPicPath(), imageView,
                ImageLoaderHelper.createDisplayOptions(0));
    }
}
