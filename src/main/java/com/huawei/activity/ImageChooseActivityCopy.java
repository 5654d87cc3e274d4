/*
 * Shows a grid of images to pick from, with a limit passed in the intent. onCreate gathers one
 * list from ImageRepository's loaded images plus every album's image list, sorts it with
 * SortComparator, then builds the views and attaches the listeners. The finish, grid item and back
 * clicks are handled by listener classes constructed with this activity.
 */
package com.huawei.activity;

import android.annotation.SuppressLint;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.huawei.adapter.ImageGridAdapter;
import com.huawei.data.ImageRepository;
import com.huawei.deveco.crowdtest.R;
import com.huawei.model.Album;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;

public class ImageChooseActivityCopy extends BaseActivity2 {
    /**
     * Holds all images the grid shows; the adapter is built over this same list object.
     */
    final List selectedImages = new ArrayList();
    /**
     * Its size is the selected count shown on the finish button.
     */
    final HashMap selectedPaths = new HashMap();
    ImageGridAdapter imageAdapter;
    Button finishButton;
    int maxImageSize;
    private final Comparator sortComparator = new SortComparator(this);
    private GridView gridView;
    private List albums = new ArrayList();
    private ImageView backImage;
    private String simpleName = ImageChooseActivityCopy.class.getSimpleName();

    @SuppressLint("SetTextI18n")
    private void initViews() {
        TextView titleText = (TextView) findViewById(R.id.common_head_title$tv);
        titleText.setText(this.getResources().getString(R.string.selectpicture));

        gridView = (GridView) findViewById(R.id.gridview);
        gridView.setSelector(new ColorDrawable(Color.TRANSPARENT));
        imageAdapter = new ImageGridAdapter(this, selectedImages);
        gridView.setAdapter(imageAdapter);
        finishButton = (Button) findViewById(R.id.finish_btn);
        backImage = (ImageView) findViewById(R.id.common_head_left$img);
        backImage.setVisibility(View.VISIBLE);

        // The label joins the finish text, the selected count and maxImageSize, separated by three
        // resource strings; with nothing selected and the default limit it shows 0 and 4.
        finishButton.setText(getResources().getString(R.string.txt_finish) + this.getResources().getString(R.string.zuokuohao) + (this.selectedPaths.size())
                + this.getResources().getString(R.string.xiegang) + this.maxImageSize + this.getResources().getString(R.string.youkuohao));
        imageAdapter.notifyDataSetChanged();
    }

    private void setListeners() {
        // Must run after initViews, because the button, grid and back image are looked up there.
        finishButton.setOnClickListener(new FinishClickListener(this));
        gridView.setOnItemClickListener(new ImageItemClickListener(this));
        backImage.setOnClickListener(new BackClickListener(this));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_image_choose);

        albums = ImageRepository.getInstance(this.getApplicationContext()).getAlbums();
        // Images from loadImages come first and each album's list is appended after them, with no
        // duplicate check.
        selectedImages.addAll(ImageRepository.loadImages(this));

        for (int i = 0; i < albums.size(); i++) {
            selectedImages.addAll(((Album) albums.get(i)).imageList);
        }

        // The sort reorders the combined list before the adapter is created over it.
        Collections.sort(selectedImages, sortComparator);

        // Defaults to 4 when the extra is absent, and is read before initViews because the button
        // label uses it.
        this.maxImageSize = getIntent().getIntExtra("can_add_image_size", 4);

        initViews();
        setListeners();
    }
}
