/*
 * Turns feedback entries into list rows. getView inflates or recycles a row, then binds it in
 * three passes: the header (summary, detail, relative time, app icon, expiry text and reply
 * thread), the media (an optional video player plus an image grid that opens a zoom screen), and
 * the handling-status tag. Taps on a row's reply icon are forwarded with the row position to a
 * ReplyToggleListener set from outside. addReply appends to an item's reply list in place. Row
 * images report to a listener given at construction, while video thumbnails go through a
 * BitmapLoader created for each video bind.
 */
package com.huawei.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.huawei.activity.ImageZoomActivity;
import com.huawei.betasdk.util.ApiUrls;
import com.huawei.deveco.crowdtest.R;
import com.huawei.json.AuthParams;
import com.huawei.json.ImageLoaderHelper;
import com.huawei.modle.FeedbackInfo;
import com.huawei.modle.ReplyInfo;
import com.huawei.util.BitmapCollectingListener;
import com.huawei.util.BitmapLoader;
import com.huawei.util.StringUtil;
import com.huawei.view.PicGridView;
import com.shuyu.gsyvideoplayer.video.StandardGSYVideoPlayer;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class FeedbackAdapter extends BaseAdapter {

    private final Context context;
    private View headerView;
    private List<FeedbackInfo> items;
    private ReplyToggleListener replyToggleListener;
    /**
     * Handed to the icon load and to each PhotoAdapter, so every image this adapter shows reports
     * to the same listener.
     */
    private BitmapCollectingListener imageLoadListener;
    /**
     * Replaced with a new loader each time a video row is bound; only the latest one is kept here.
     */
    private BitmapLoader imageLoader;

    public FeedbackAdapter(Context context, BitmapCollectingListener imageLoadListener, View headerView) {
        this.context = context;
        // Stays an immutable empty list until setItems is called, so getCount returns 0 rather
        // than throwing.
        items = Collections.emptyList();
        this.imageLoadListener = imageLoadListener;
        this.headerView = headerView;
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @SuppressLint("InflateParams") @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        LayoutInflater inflater = LayoutInflater.from(context);
        FeedbackInfo info = items.get(position);

        FeedbackViewHolder holder;
        // A new row looks up its twelve child views once and stores them in the tag. A recycled
        // row reuses them, along with whatever the previous item left in them.
        if (null == convertView) {
            convertView = inflater.inflate(R.layout.list_item_feedback, null);
            holder = new FeedbackViewHolder();
            holder.icon = (ImageView) convertView.findViewById(R.id.feeditem_icon);
            holder.name = (TextView) convertView.findViewById(R.id.feeditem_name_tv);
            holder.content = (TextView) convertView.findViewById(R.id.feeditem_content_tv);
            holder.createTime = (TextView) convertView.findViewById(R.id.tv_create_time);
            holder.status = (TextView) convertView.findViewById(R.id.tv_create_time_status);
            holder.singleImage = (ImageView) convertView.findViewById(R.id.feeditem_single_img);
            holder.multiImageGrid = (PicGridView) convertView.findViewById(R.id.feeditem_multi_gradview);
            holder.replyImage = (ImageView) convertView.findViewById(R.id.feeditem_reply_img);
            holder.replyLayout = (LinearLayout) convertView.findViewById(R.id.feeditem_reply_linear);
            holder.picLayout = (RelativeLayout) convertView.findViewById(R.id.feeditem_pic_lay);
            holder.adoptTag = (TextView) convertView.findViewById(R.id.adopt_tv);
            holder.videoPlayer = (StandardGSYVideoPlayer)
                    convertView.findViewById(R.id.feeditem_video);
            convertView.setTag(holder);
        } else {
            holder = (FeedbackViewHolder) convertView.getTag();
        }

        //head
        bindHeader(holder, info, position);

        //bind media
        bindMedia(holder, info);

        //bind status
        bindStatus(holder, info);
        return convertView;
    }

    /**
     * Fills the text fields, icon, expiry text and reply thread, then rebinds the reply-icon tap.
     * position and holder are captured as final so the click reports the row bound last.
     */
    private void bindHeader(final FeedbackViewHolder holder,
        FeedbackInfo data, final int position) {
        holder.name.setText(context.getString(R.string.summary) + ": " + data.getStrSummary());
        holder.content.setText(context.getString(R.string.detail) + ": " + data.getStrFeedbackInfo());

        holder.createTime.setText(StringUtil.formatRelativeTime(data.getStrFeedbackTime()));

        String iconPath = null;

        // Icon paths that already contain "http" are used as-is. Others are joined to the base
        // server address, so "/icons/a.png" becomes the base address followed by "/icons/a.png". A
        // placeholder path leaves iconPath null, and that null is still passed to the loader.
        if (!StringUtil.isPlaceholder(data.getStrAppIconPath())) {
            iconPath = data.getStrAppIconPath().contains("http") ? data.getStrAppIconPath()
                    : ApiUrls.BASE_URL + data.getStrAppIconPath();
        }
        ImageLoaderHelper.displayImageWithListener(
                iconPath,
                holder.icon,
                ImageLoaderHelper.createDisplayOptions(256),
                imageLoadListener);
        // Only the exact values "true" and "false" set the status text; any other value leaves it
        // empty.
        holder.status.setText("");
        if (!TextUtils.isEmpty(data.getExpired())) {
            if (data.getExpired().equals("true")) {
                holder.status.setText(context.getString(R.string.task_finished));
            } else if (data.getExpired().equals("false")) {
                holder.status.setText(context.getString(R.string.task_ongoing));
            }
        }

        //replay info
        List<ReplyInfo> replyList = data.getReplyInfoList();
        if (replyList != null && replyList.size() > 0) {
            holder.replyLayout.setVisibility(View.VISIBLE);
            // Clears the replies of the item this recycled row showed before; without this, each
            // rebind would stack another copy of the thread.
            holder.replyLayout.removeAllViews();
            for (int i = 0; i < replyList.size(); i++) {
                String userName = replyList.get(i).getUserName();
                String content = replyList.get(i).getContent();
                View itemView = createReplyView(userName, content);
                holder.replyLayout.addView(itemView);
            }
        } else {
            holder.replyLayout.setVisibility(View.GONE);
        }

        // A new listener replaces the old one on every bind so the reported position matches the
        // current item. The last argument is always false here.
        holder.replyImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                replyToggleListener.onToggleReply(position, holder.replyLayout, holder.replyImage, false);
            }
        });
    }

    /**
     * Whenever the image list is non-empty, the grid gets the full list, .mp4 entries included.
     * picLayout is hidden for a null or empty list.
     */
    private void bindMedia(final FeedbackViewHolder holder, FeedbackInfo info) {
        final List<String> imgList = info.getImgList();
        holder.videoPlayer.setVisibility(View.GONE);
        if (imgList != null) {
            // The loop stops at the first .mp4 path; otherwise mediaPath ends as the last entry.
            // For example, ["a.jpg", "b.mp4", "c.jpg"] picks "b.mp4", while ["a.jpg", "c.jpg"]
            // leaves "c.jpg" and shows no video. An empty list keeps mediaPath empty.
            String mediaPath = "";
            for (int i = 0; i < imgList.size(); i++) {
                mediaPath = imgList.get(i);
                if (mediaPath.endsWith(".mp4")) {
                    break;
                }
            }
            if (mediaPath.endsWith(".mp4")) {
                holder.videoPlayer.setVisibility(View.VISIBLE);
                holder.videoPlayer.getBackButton().setVisibility(View.GONE);

                holder.videoPlayer.getFullscreenButton().setOnClickListener(new View.OnClickListener() {
                    @Override public void onClick(View v) {
                        holder.videoPlayer.startWindowFullscreen(context, false, false);
                    }
                });
                // The path is joined to the base address and stored as the player's tag before the
                // thumbnail load starts, because loadThumbnail compares that tag with its url to
                // tell whether the row still shows this video.
                mediaPath = ApiUrls.BASE_URL + mediaPath;
                final String url = mediaPath;
                holder.videoPlayer.setTag(url);
                loadThumbnail(url, holder);
                setupVideo(url, holder);
            }
            if (imgList.size() > 0) {
                holder.multiImageGrid.setVisibility(View.VISIBLE);
                holder.singleImage.setVisibility(View.GONE);
                holder.picLayout.setVisibility(View.VISIBLE);
                // bindImageGrid installs an empty item-click listener, so the zoom listener below
                // has to be set after it to take effect.
                bindImageGrid(holder.multiImageGrid, imgList);

                // 九宫格点击事件
                holder.multiImageGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    @Override public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                        // 图片查看
                        Intent intent = new Intent(context, ImageZoomActivity.class);
                        intent.putExtra("image_type", "image_type_show");
                        // The cast requires getImgList to return an ArrayList; any other List type
                        // throws ClassCastException on tap.
                        intent.putStringArrayListExtra("image_list", (ArrayList<String>) imgList);
                        intent.putExtra("current_img_position", position);
                        context.startActivity(intent);
                    }
                });
            } else {
                holder.picLayout.setVisibility(View.GONE);
            }
        } else {
            holder.picLayout.setVisibility(View.GONE);
        }
    }

    /**
     * Maps the server status to one of three labels. pending, recurrent, arbitration and any
     * unknown value read as handling; reject reads as rejected; handle and finish read as handled.
     * A null status hides the tag instead.
     */
    private void bindStatus(final FeedbackViewHolder holder, FeedbackInfo info) {
        String adoptStatus = null;
        if (info.getStatus() != null) {
            switch (info.getStatus()) {
                case "pending":
                case "recurrent":
                case "arbitration":
                    adoptStatus = context.getResources().getString(R.string.handling);
                    break;
                case "reject":
                    adoptStatus = context.getResources().getString(R.string.reject);
                    break;
                case "handle":
                case "finish":
                    adoptStatus = context.getResources().getString(R.string.handled);
                    break;
                default:
                    adoptStatus = context.getResources().getString(R.string.handling);
                    break;
            }
            holder.adoptTag.setText(adoptStatus);
            holder.adoptTag.setVisibility(View.VISIBLE);
        } else {
            holder.adoptTag.setVisibility(View.GONE);
        }
    }

    /**
     * Uses a cached bitmap when the loader has one, otherwise loads it asynchronously. In both
     * paths the thumbnail is applied only if the player's tag still equals url, so a row recycled
     * for another video before the load finishes keeps its own thumbnail.
     */
    private void loadThumbnail(final String url, final FeedbackViewHolder holder) {
        final ImageView thumb = new ImageView(context);
        thumb.setScaleType(ImageView.ScaleType.CENTER_CROP);
        imageLoader = new BitmapLoader(context);
        Bitmap cachedThumb = imageLoader.getCachedBitmap(BitmapLoader.cacheKey(url));
        if (cachedThumb != null) {
            if (holder.videoPlayer.getTag().equals(url)) {
                thumb.setImageBitmap(cachedThumb);
                holder.videoPlayer.setThumbImageView(thumb);
            }
        } else {
            imageLoader.load(url, new  BitmapLoader.BitmapLoadCallback() {
                @Override
                public void onBitmapLoaded(Bitmap bitmap, String key) {
                    if (holder.videoPlayer.getTag().equals(url)) {
                        thumb.setImageBitmap(bitmap);
                        holder.videoPlayer.setThumbImageView(thumb);
                    }
                }
            });
        }
    }

    private void setupVideo(String url, FeedbackViewHolder holder) {
        // Token parameters from AuthParams are handed to the player together with the url.
        holder.videoPlayer.setUp(url, true, null,
                AuthParams.getInstance().buildTokenParams(), "");
    }
    /**
     * A null argument keeps the current list. A non-null one is stored as given without notifying
     * observers, so a visible list redraws only when something else triggers it.
     */
    public void setItems(List<FeedbackInfo> data) {
        if (data != null) {
            items = data;
        }
    }

    public void setReplyToggleListener(ReplyToggleListener replyToggleListener) {
        this.replyToggleListener = replyToggleListener;
    }

    /**
     * Builds one reply line "name：content" with a full-width colon and colours the name and colon.
     * The prefix always starts at index 0, so for "Ann" the span covers [0, 4) of "Ann：hi". A null
     * name becomes the text "null" through string concatenation.
     */
    public View createReplyView(String userName, String content) {
        View itemView = LayoutInflater.from(context).inflate(
                R.layout.revover_item, null);
        TextView textView = (TextView) itemView.findViewById(R.id.replay_content);
        textView.setTextIsSelectable(true);
        String s = userName + "：" + content;
        int index = s.indexOf(userName + "：");
        int len = (userName + "：").length();
        SpannableStringBuilder spannableStringBuilder = new SpannableStringBuilder(s);
        ForegroundColorSpan foregroundColorSpan = new ForegroundColorSpan(Color.parseColor("#28c0c6"));
        spannableStringBuilder.setSpan(foregroundColorSpan, index, (index + len), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        textView.setText(spannableStringBuilder);
        return itemView;
    }

    public interface ReplyToggleListener {
        /**
         * Called when the reply icon of the item at the given position is tapped.
         */
        void onToggleReply(int position, View replyLayout, ImageView replyImage, boolean b);
    }

    /**
     * A transparent selector removes the grid's press highlight. Each call builds a new
     * PhotoAdapter, so a recycled grid never shows the previous item's photos.
     */
    private void bindImageGrid(GridView gridview, List<String> list) {
        gridview.setSelector(new ColorDrawable(0));
        gridview.setAdapter(new PhotoAdapter(context, list, imageLoadListener));
        gridview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            }
        });
    }
    /**
     * Appends in place to the reply list of the item at position, so getReplyInfoList must return
     * a modifiable, non-null list and position must be in range. Observers are not notified here.
     */
    public void addReply(ReplyInfo reply, int position) {
        if (items != null) {
            items.get(position).getReplyInfoList().add(reply);
        }
    }


    private static class FeedbackViewHolder {
        ImageView icon;
        TextView name;
        TextView content;
        TextView createTime;
        TextView status;
        TextView adoptTag;
        ImageView singleImage;
        GridView multiImageGrid;
        ImageView replyImage;
        LinearLayout replyLayout;
        RelativeLayout picLayout;
        StandardGSYVideoPlayer videoPlayer;
    }

}
