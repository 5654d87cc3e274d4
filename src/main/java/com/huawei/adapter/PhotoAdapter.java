package com.huawei.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.huawei.betasdk.util.ApiUrls;
import com.huawei.deveco.crowdtest.R;
import com.huawei.json.ImageLoaderHelper;
import com.huawei.util.BitmapCollectingListener;

import java.util.ArrayList;
import java.util.List;

/**
 * Shows the pictures of a list of paths, leaving out videos.
 */
public class PhotoAdapter extends BaseAdapter {
    private final Context context;
    private List<String> photoPaths = new ArrayList<String>();
    private final BitmapCollectingListener imageLoader;

    /**
     * Entries are copied into this adapter's own list at construction, dropping paths that end in
     * ".mp4". Later changes to imgPath are not seen, and imgPath must be non-null.
     */
    public PhotoAdapter(Context context, List<String> imgPath, BitmapCollectingListener imageLoader) {
        for (int i = 0; i < imgPath.size(); i++) {
            String url = imgPath.get(i);
            if (!url.endsWith(".mp4")) {
                this.photoPaths.add(url);
            }
        }
        this.context = context;
        this.imageLoader = imageLoader;
    }

    @Override
    public int getCount() {
        return this.photoPaths.size();
    }

    @Override
    public Object getItem(int position) {
        return this.photoPaths.get(position);
    }

    @Override
    public long getItemId(int id) {
        return id;
    }

    private static class ViewHolder {
        ImageView imageView;

        private ViewHolder() {
        }
    }

    @Override
    @SuppressLint("ViewHolder")
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            convertView = View.inflate(context, R.layout.item_photo, null);
            holder = new ViewHolder();
            holder.imageView = (ImageView) convertView.findViewById(R.id.iv_grid);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        // Only ".jpg" paths are loaded, as paths relative to ApiUrls.BASE_URL. Any other kept path
        // hides the image view.
        if (this.photoPaths.get(position).endsWith(".jpg")) {
            String dis = ApiUrls.BASE_URL + this.photoPaths.get(position);
            // imageLoader receives the load callbacks for every displayed picture.
            ImageLoaderHelper.displayImageWithListener(dis, holder.imageView, ImageLoaderHelper.createDisplayOptions(0), imageLoader);
        } else {
            holder.imageView.setVisibility(View.GONE);
        }
        return convertView;
    }
}
