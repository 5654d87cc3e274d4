/*
 * Full-screen pager of images that works in one of two modes, chosen by the "image_type" extra. In
 * "image_type_show" mode it loads server paths from "image_list" over HTTP; in any other mode it
 * shows the local ImageItem list from "image_items". The delete and edit buttons are shown only in
 * "image_type_delete" mode. The page listener keeps currentPosition current, and the delete, edit
 * and activity-result paths all act on the item at that position. Each of those paths returns the
 * changed list through setResult under "image_items".
 */
package com.huawei.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.huawei.betasdk.util.ApiUrls;
import com.huawei.deveco.crowdtest.R;
import com.huawei.engine.PickerImageEngine;
import com.huawei.json.ImageLoaderHelper;
import com.huawei.modle.ImageItem;
import com.huawei.util.BitmapCollectingListener;
import com.huawei.util.FullScreenHelper;
import com.huawei.util.MediaStoreUtils;
import com.huawei.view.CommonDialog;
import com.nostra13.universalimageloader.core.DisplayImageOptions;

import java.util.ArrayList;
import java.util.List;

public class ImageZoomActivity extends AppCompatActivity
{
    private static final String TAG = ImageZoomActivity.class.getSimpleName();

    private ArrayList<ImageItem> imageItems = new ArrayList<>();

    private List<String> imagePaths = new ArrayList<>();

    private String imageType;

    private Button exitButton;

    private Button deleteButton;

    private Button editButton;

    private ViewPager viewPager;

    private ImagePagerAdapter adapter;

    private int currentPosition;

    private BitmapCollectingListener imageLoadListener;

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        FullScreenHelper.enableFullscreen(this);
        setContentView(R.layout.act_zoom);
        // Created before initViews, because the adapter constructor passes it to every remote
        // image load; onDestroy calls recycleAll on it.
        imageLoadListener = new BitmapCollectingListener();
        // Must run before initViews: the adapter constructor reads imageType and imagePaths, so it
        // would build no pages if the extras were not read yet.
        readIntentExtras();
        initViews();
        initListeners();
    }

    @SuppressWarnings({"unchecked"})
    private void readIntentExtras()
    {
        Intent intent = getIntent();
        if (intent != null)
        {
            imageType = intent.getStringExtra("image_type");
            if (imageType != null)
            {
                if (imageType.equals("image_type_show"))
                {
                    // The extra is cast to a raw List of paths. In this mode imageItems stays the
                    // empty list set at declaration.
                    imagePaths = (List) intent.getParcelableArrayListExtra("image_list");
                }
                else
                {
                    imageItems = intent.getParcelableArrayListExtra("image_items");
                }
            }
            // Defaults to the first page when the extra is absent.
            currentPosition = intent.getIntExtra("current_img_position", 0);
        }
    }

    private void initViews()
    {
        RelativeLayout topLayout = findViewById(R.id.photo_relativeLayout);
        // ARGB value: alpha 0xb0 (176 of 255, roughly 69% opaque) over black.
        topLayout.setBackgroundColor(0xb0000000);
        exitButton = findViewById(R.id.photo_bt_exit);
        deleteButton = findViewById(R.id.photo_bt_del);
        editButton = findViewById(R.id.photo_bt_edit);
        // With no image type, both buttons keep whatever visibility the layout gives them.
        if (imageType != null)
        {
            if (imageType.equals("image_type_delete"))
            {
                deleteButton.setVisibility(View.VISIBLE);
                editButton.setVisibility(View.VISIBLE);
            }
            else
            {
                deleteButton.setVisibility(View.GONE);
                editButton.setVisibility(View.GONE);
            }
        }
        viewPager = findViewById(R.id.viewpager);
        viewPager.setOnPageChangeListener(pageChangeListener);
        adapter = new ImagePagerAdapter(this, imageItems);
        viewPager.setAdapter(adapter);
        // Called after setAdapter so that the requested page exists; a position past the page
        // count is clamped by ViewPager.
        viewPager.setCurrentItem(currentPosition);
    }

    private void initListeners()
    {
        exitButton.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                finish();
            }
        });
        deleteButton.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                showDeleteDialog(v);
            }
        });
        editButton.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                onEditClicked(v);
            }
        });
    }

    private void showDeleteDialog(View v)
    {
        CommonDialog.Builder dialog = new CommonDialog.Builder(this).setTitle(getString(R.string.image_zoom_hint))
                .setMessage(getString(R.string.delect_hint))
                .setCancelText(getString(R.string.btn_cancel))
                .setConfirmText(getString(R.string.btn_confirm))
                .setStyle(1)
                .setListener(new CommonDialog.ButtonListener()
                {
                    @Override
                    public void onCancel(CommonDialog arg0)
                    {
                        arg0.dismiss();
                    }

                    @Override
                    public void onConfirm(CommonDialog arg0)
                    {
                        arg0.dismiss();
                        // The pager is not updated here, because the activity finishes right after
                        // returning the shortened list.
                        removeImageItem(currentPosition);
                        Intent intent = new Intent();
                        intent.putParcelableArrayListExtra("image_items", imageItems);
                        setResult(Activity.RESULT_OK, intent);
                        finish();
                    }
                });
        dialog.create().show();
    }

    private void onEditClicked(View v)
    {
        // Relies on imageItems having an entry at currentPosition. The button is visible only in
        // delete mode, where the pages are built one-to-one from imageItems.
        ImageItem imageItem = imageItems.get(currentPosition);
        if (imageItem.isVideo)
        {
            Toast.makeText(this, getResources().getString(R.string.is_video), Toast.LENGTH_SHORT).show();
            return;
        }

        // decodeFile returns null when the file is gone or cannot be decoded. That case is treated
        // as a deleted photo: the item is dropped and the caller still receives the updated list.
        Bitmap bitmap = BitmapFactory.decodeFile(imageItem.sourcePath);
        if (bitmap == null)
        {
            Toast.makeText(this, getResources().getString(R.string.photo_deleted), Toast.LENGTH_SHORT).show();
            removeImageItem(currentPosition);
            Intent intent = new Intent();
            intent.putParcelableArrayListExtra("image_items", imageItems);
            setResult(Activity.RESULT_OK, intent);
            // If only videos remain, or nothing at all, there is nothing left to edit, so the
            // screen closes. Otherwise the matching page is removed, so pages and items stay
            // aligned.
            if (!hasImageItems())
            {
                finish();
            }
            else
            {
                adapter.removeView(currentPosition);
                adapter.notifyDataSetChanged();
            }
            return;
        }

        Intent intent = new Intent(this, ImageEditMenuActivity.class);
        intent.putExtra("sourcePicPath", imageItem.sourcePath);
        // Request code 200 must match the check in onActivityResult.
        startActivityForResult(intent, 200);
    }

    private void removeImageItem(int position)
    {
        // Same as position < size. For a size of 3, positions 0 to 2 are removed and position 3 is
        // ignored.
        if (position + 1 <= imageItems.size())
        {
            imageItems.remove(position);
        }
    }

    /**
     * Counts only non-video items, so a list that holds just videos reports false, the same as an
     * empty one.
     */
    private boolean hasImageItems()
    {
        if (imageItems.size() == 0)
        {
            return false;
        }

        for (ImageItem item : imageItems)
        {
            if (!item.isVideo)
            {
                return true;
            }
        }
        return false;
    }

    @Override
    protected void onDestroy()
    {
        imageLoadListener.recycleAll();
        super.onDestroy();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        super.onActivityResult(requestCode, resultCode, data);
        // Only an OK result for request 200 replaces the edited item and sets a result. Every
        // result, including a cancel, still finishes this screen.
        if (requestCode == 200 && resultCode == Activity.RESULT_OK)
        {
            ImageItem imgItem = MediaStoreUtils.queryImageItem(this,
                    data.getStringExtra("editedPicPath"));
            Intent intent = new Intent();
            // Replaces the item at the position that was current when editing began;
            // currentPosition does not change while the editor is open.
            imageItems.set(currentPosition, imgItem);
            intent.putParcelableArrayListExtra("image_items", imageItems);
            setResult(Activity.RESULT_OK, intent);
        }
        finish();
    }

    private final ViewPager.OnPageChangeListener pageChangeListener = new ViewPager.OnPageChangeListener()
    {
        @Override
        public void onPageSelected(int acrossPageIndex)
        {
            // Keeps currentPosition in step with swipes. Delete and edit read it to decide which
            // item they act on.
            currentPosition = acrossPageIndex;
        }

        @Override
        public void onPageScrolled(int currentPosition, float currentPositionOffset, int currentPositionOffsetPixels)
        {
        }

        @Override
        public void onPageScrollStateChanged(int state)
        {
        }
    };

   /**
    * Builds every page's ImageView once, in the constructor, and hands out those same instances.
    * Each view is its own page key, as isViewFromObject compares by identity.
    */
   class ImagePagerAdapter extends PagerAdapter
    {
        private final ArrayList<ImageView> views = new ArrayList<ImageView>();

        public ImagePagerAdapter(Context context, List<ImageItem> branchs)
        {
            // With no image type there are no pages, and getCount returns 0.
            if (null == imageType)
            {
                return;
            }
            if (imageType.equals("image_type_show"))
            {
                // remote images: only .jpg entries become pages
                for (int i = 0; i < imagePaths.size(); i++)
                {
                    ImageView img = new ImageView(ImageZoomActivity.this);
                    DisplayImageOptions options = ImageLoaderHelper.createDisplayOptions(0);
                    ImageLoaderHelper.displayImageWithListener(
                            ApiUrls.BASE_IP_HTTP + imagePaths.get(i),
                            img,
                            options,
                            imageLoadListener
                    );
                    // A load is started for every path, but only .jpg views become pages. Page
                    // indexes can therefore drift from imagePaths: with [a.png, b.jpg], page 0
                    // shows b.jpg.
                    if ((imagePaths.get(i)).endsWith(".jpg"))
                    {
                        views.add(img);
                    }
                }
            }
            else
            {
                for (ImageItem item : branchs)
                {
                    ImageView img = new ImageView(ImageZoomActivity.this);
                    // Width and height of -1 are passed to the loader; the layout params use -1,
                    // which is MATCH_PARENT, in both directions.
                    new PickerImageEngine().loadImage(context, -1, -1, img, item.uri);
                    img.setLayoutParams(new ViewGroup.LayoutParams(-1, -1));
                    views.add(img);
                }
            }

        }

        @Override
        public Object instantiateItem(ViewGroup container, int position)
        {
            // Returns the prebuilt view rather than inflating a new one, so a page's view must be
            // detached by destroyItem before it can be added again.
            ImageView img = views.get(position);
            img.setOnClickListener(new View.OnClickListener()
            {
                @Override
                public void onClick(View v)
                {

                }
            });

            container.addView(img);
            return img;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object arg2)
        {
            // After removeView the positions the pager still holds may no longer match the list, so
            // the page key, which is the view itself, is removed directly.
            container.removeView((View) arg2);
        }

        @Override
        public int getCount()
        {
            return views.size();
        }

        /**
         * Uses the same bound rule as removeImageItem, so the same index drops the page and the
         * item together.
         */
        public void removeView(int position)
        {
            if (position + 1 <= views.size())
            {
                views.remove(position);
            }
        }

        @Override
        public int getItemPosition(Object object)
        {
            // POSITION_NONE makes notifyDataSetChanged drop and re-instantiate every page, which
            // is how a removed view leaves the pager.
            return POSITION_NONE;
        }

        @Override
        public boolean isViewFromObject(View v1, Object object)
        {
            return v1 == object;
        }
    }

}
