/*
 * Lets the user paint mosaic onto a background image with a finger and export the blended picture.
 * setBgBitmap records the bitmap size, and onLayout fits the bitmap centred into the view as
 * drawRect. Touches are mapped from view pixels back into bitmap pixels before being appended to
 * the paths list. On every draw the paths become an alpha mask that cuts the pre-scaled mosaic
 * overlay, and both layers are drawn scaled into drawRect. setBgBitmap must come before
 * setMosaicBitmap, and the overlay must be set before the first draw with a non-zero background
 * size.
 */
package com.huawei.view.image.mosaic;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.CornerPathEffect;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.view.MotionEvent;
import android.view.ViewGroup;

import com.huawei.betasdk.util.BetaLog;
import com.huawei.betasdk.util.StoragePaths;
import com.huawei.util.BitmapUtils;
import com.huawei.util.DensityUtils;
import com.huawei.util.Logger2;

import java.util.ArrayList;
import java.util.List;

public class MosaicView extends ViewGroup {
    private static final String TAG = "MosaicView";
    private int padding;
    private Bitmap bgBitmap;
    private Bitmap mosaicBitmap;
    private Bitmap mosaicOverlay;
    private int bgWidth;
    private int bgHeight;
    /**
     * Area of the view that the bitmap is fitted into. It stays empty until onLayout runs with a
     * background size.
     */
    private Rect drawRect;

    private Path currentPath;
    /**
     * Finger paths in bitmap coordinates, oldest first; undo pops the last one.
     */
    private List<Path> paths = new ArrayList<>();
    private final Context context;

    public MosaicView(Context context) {
        super( context );
        this.context = context;
        drawRect = new Rect();
        padding = DensityUtils.dpToPx( context, 0 );
        setWillNotDraw( false );
    }

    public void setBgBitmap(Bitmap bitmap) {
        bgWidth = bitmap.getWidth();
        bgHeight = bitmap.getHeight();
        this.bgBitmap = bitmap;
        requestLayout();
        invalidate();
    }

    public void setMosaicBitmap(Bitmap bitmap) {
        // Scales the overlay to the background's pixel size, so both line up one to one in onDraw
        // and getMosaicBitmap.
        mosaicOverlay = BitmapUtils.scaleBitmap( bitmap, bgBitmap.getWidth(), bgBitmap.getHeight() );
    }

    public void undo() {
        if (!paths.isEmpty()) {
            paths.remove( paths.size() - 1 );
        }

        BetaLog.logVerbose( TAG, "undo" );

        invalidate();
    }

    @Override
    protected  void onDraw(Canvas canvas) {
        super.onDraw( canvas );

        Paint p = new Paint( Paint.ANTI_ALIAS_FLAG );
        p.setStyle( Paint.Style.STROKE );
        p.setAntiAlias( true );

        p.setStrokeJoin( Paint.Join.ROUND );
        p.setStrokeCap( Paint.Cap.ROUND );
        p.setPathEffect( new CornerPathEffect( 10 ) );
        // The width is in bitmap pixels because the paths are stored in bitmap coordinates. On
        // screen it therefore shrinks or grows with the fit ratio.
        p.setStrokeWidth( 50 );
        p.setColor(Color.BLUE);

        if (bgWidth <= 0 || bgHeight <= 0) {
            return;
        }
        if (mosaicBitmap != null) {
            mosaicBitmap.recycle();
        }

        // create new bitmap
        mosaicBitmap = Bitmap.createBitmap( bgWidth, bgHeight, Bitmap.Config.ARGB_8888 );
        Bitmap paintBitmap = Bitmap.createBitmap( bgWidth, bgHeight, Bitmap.Config.ARGB_8888 );
        Canvas paintCanvas = new Canvas( paintBitmap );

        // Only the alpha of these strokes matters, because they serve purely as the mask for the
        // overlay.
        for (Path path : paths) {
            paintCanvas.drawPath( path, p );
        }

        // fill mosaic
        p.setColor( Color.TRANSPARENT );
        p.setXfermode( new PorterDuffXfermode( PorterDuff.Mode.CLEAR ) );
        paintCanvas.setBitmap( mosaicBitmap );
        paintCanvas.drawARGB( 0, 0, 0, 0 );
        paintCanvas.drawBitmap( mosaicOverlay, 0, 0, null );
        p.reset();
        p.setAntiAlias( true );

        // keep the mosaic only where paths were drawn
        p.setXfermode( new PorterDuffXfermode( PorterDuff.Mode.DST_IN ) );
        // DST_IN scales each overlay pixel by the mask's alpha, so the mosaic shows only along the
        // drawn paths and is transparent elsewhere. With no paths, the result is fully
        // transparent.
        paintCanvas.drawBitmap( paintBitmap, 0, 0, p );
        p.setXfermode( null );
        paintCanvas.save();
        paintBitmap.recycle();

        // draw final bitmap
        if (bgBitmap != null) {
            canvas.drawBitmap( bgBitmap, null, drawRect, null );
        }
        if (mosaicBitmap != null) {
            canvas.drawBitmap( mosaicBitmap, null, drawRect, null );
        }
    }

    public Bitmap getMosaicBitmap() {
        if (null == mosaicBitmap) {
            return null;
        }

        // Composes at full bitmap resolution rather than at the on-screen size. Returns null until
        // the first draw has produced the mosaic layer.
        Bitmap bitmap = Bitmap.createBitmap( bgWidth, bgHeight, Bitmap.Config.ARGB_8888 );
        Canvas canvas = new Canvas( bitmap );
        canvas.drawBitmap( bgBitmap, 0, 0, null );
        canvas.drawBitmap( mosaicBitmap, 0, 0, null );
        canvas.save();

        return bitmap;
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        float eventX = event.getX();
        float eventY = event.getY();
        if (!drawRect.isEmpty()) {
            // Maps view pixels to bitmap pixels through drawRect. Example: a 2000x1000 bitmap in a
            // 1080x1920 view gives drawRect (0, 690, 1080, 1230), so a touch at (540, 960) becomes
            // (1000, 500).
            eventX = (eventX - drawRect.left) * bgWidth / drawRect.width();
            eventY = (eventY - drawRect.top) * bgHeight / drawRect.height();
        }
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN: {
                currentPath = new Path();
                currentPath.moveTo( eventX, eventY );
                paths.add( currentPath );
                break;
            }

            case MotionEvent.ACTION_MOVE:

                // Relies on the gesture's ACTION_DOWN having created currentPath. Any other action
                // only triggers a redraw.
                currentPath.lineTo( eventX, eventY );
                break;

            case MotionEvent.ACTION_UP:
                break;
        }

        invalidate();

        return true;
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        if (bgWidth <= 0 || bgHeight <= 0) {
            return;
        }

        int selfWidth = r - l;
        int selfHeight = b - t;
        int contentWidth = selfWidth - padding * 2;
        int contentHeight = selfHeight - padding * 2;
        float ratioX = (float) contentWidth / bgWidth;
        float ratioY = (float) contentHeight / bgHeight;
        // Takes the smaller ratio so the whole image fits. Example: a 2000x1000 bitmap in a
        // 1080x1920 view with no padding gives ratioX 0.54 and ratioY 1.92, so ratio is 0.54, the
        // scaled size is 1080x540, and the offsets are 0 and 690.
        float ratio = ratioX < ratioY ? ratioX : ratioY;
        int scaledWidth = (int) (bgWidth * ratio);
        int scaledHeight = (int) (bgHeight * ratio);
        int leftOffset = (selfWidth - scaledWidth) / 2;
        int topOffset = (selfHeight - scaledHeight) / 2;

        drawRect.set( leftOffset, topOffset, leftOffset + scaledWidth, topOffset + scaledHeight );
    }

    public String getSavePath() {
        Bitmap bitmap = getMosaicBitmap();
        if (null != bitmap) {
            // Needs an Activity context. An empty return value means no mosaic layer has been
            // drawn yet.
            return BitmapUtils.saveBitmap((Activity) context, bitmap, StoragePaths.rootDir + "EditPic");
        }
        Logger2.error("fail to get bitmap!");
        return "";
    }
}
