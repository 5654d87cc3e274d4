/*
 * A bottom-anchored popup offering a video or a photo choice. The constructor inflates the layout,
 * starts its fade and slide-in animations, configures the window and shows it at the bottom of
 * parentView. It then wires each button to its listener followed by dismissal, so constructing the
 * object is enough to show it.
 */
package com.huawei.view;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.PopupWindow;

import com.huawei.deveco.crowdtest.R;

@SuppressWarnings("deprecation")
public class PhotoPopupWindow extends PopupWindow {

    public PhotoPopupWindow(final Context context, View parentView,
            final VideoListener videoListener, final PhotoListener photoListener) {
        View view = View.inflate(context, R.layout.photo_item_popupwindow, null);
        view.startAnimation(AnimationUtils.loadAnimation(context, R.anim.fade_ins));
        // Back dismisses the popup but returns false, so the key event still continues to other
        // handlers.
        view.setOnKeyListener(new View.OnKeyListener() {

            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                if (keyCode == KeyEvent.KEYCODE_BACK) {
                    dismiss();
                }
                return false;
            }
        });

        LinearLayout ll_popup = (LinearLayout)view.findViewById(R.id.ll_popup);
        ll_popup.startAnimation(AnimationUtils.loadAnimation(context, R.anim.push_bottom_in_2));

        setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        setWidth(WindowManager.LayoutParams.MATCH_PARENT);
        setHeight(WindowManager.LayoutParams.WRAP_CONTENT);
        setFocusable(true);
        setOutsideTouchable(true);
        // A non-null background is given together with the focusable and outside-touchable flags
        // so that a touch outside the popup can close it.
        setBackgroundDrawable(new BitmapDrawable((Resources)null, (Bitmap)null));
        setContentView(view);
        showAtLocation(parentView, Gravity.BOTTOM, 0, 0);

        Button videoButton = (Button)view.findViewById(R.id.item_popupwindows_video);
        Button photoButton = (Button)view.findViewById(R.id.item_popupwindows_Photo);
        // Both listeners are invoked without a null check, so callers must pass non-null ones; the
        // popup dismisses after each callback returns.
        videoButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                videoListener.onVideoSelected();
                dismiss();
            }
        });
        photoButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                photoListener.onPhotoSelected();
                dismiss();
            }
        });
    }

    public interface VideoListener {
        public void onVideoSelected();
    }

    public interface PhotoListener {
        public void onPhotoSelected();
    }

}
