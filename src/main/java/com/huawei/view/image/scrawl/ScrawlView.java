/*
 * Lets the user scribble colored freehand strokes over a background image and save the combined
 * picture. Each touch gesture becomes a Stroke that takes the current pen color and width at
 * ACTION_DOWN, and moves are smoothed into quadratic curves. onDraw paints the background, then
 * redraws every stroke onto a fresh transparent layer drawn on top, so undo only has to drop the
 * last stroke. saveImage merges the background with that layer, so it needs at least one draw
 * after setBgBitmap.
 */
package com.huawei.view.image.scrawl;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.CornerPathEffect;
import android.graphics.Paint;
import android.graphics.Path;
import android.view.MotionEvent;
import android.view.View;

import com.huawei.betasdk.util.BetaLog;
import com.huawei.betasdk.util.StoragePaths;
import com.huawei.util.BitmapUtils;
import com.huawei.util.DensityUtils;

import java.util.ArrayList;
import java.util.List;

public class ScrawlView extends View {
    private static final String TAG = "ScrawlView";
    private Context context;
    /**
     * Strokes in draw order. Each keeps its own path, color and width, so later pen changes do not
     * alter earlier lines.
     */
    private List<Stroke> strokes;
    private Stroke currentStroke;
    private float lastX;
    private float lastY;

    private Bitmap bgBitmap;
    private Bitmap strokeBitmap;

    private Canvas drawCanvas;
    private Paint paint;

    private String savePath = "";
    private int paintSize = 0;
    private int paintColor = Color.RED;

    private class Stroke {
        public Path path;
        public int color;
        public int width;
    }

    public ScrawlView(Context context) {
        super( context );
        this.context = context;
        strokes = new ArrayList<Stroke>();
        paintSize = DensityUtils.dpToPx( this.context, 3 );
        paint = new Paint();
    }

    public void setBgBitmap(Bitmap bmp) {
        // A mutable ARGB_8888 copy is kept, so the caller's bitmap is left unchanged.
        bgBitmap = bmp.copy( Bitmap.Config.ARGB_8888, true );
        drawCanvas = new Canvas( bgBitmap );
        invalidate();
    }

    public void setPenSize(int size) {
        this.paintSize = DensityUtils.dpToPx( context, size );
        paint.setStrokeWidth( paintSize );
    }


    public int getPaintSize() {
        BetaLog.logVerbose( TAG, "sieze= " + paint.getStrokeWidth() );
        return paintSize;
    }


    public void setPaintColor(int color) {
        this.paintColor = color;
        paint.setColor( color );
    }

    public void undo() {
        if (!strokes.isEmpty()) {
            strokes.remove( strokes.size() - 1 );
        }
        invalidate();
    }

    @Override
    public void onDraw(Canvas canvas) {
        if (bgBitmap != null) {
            canvas.drawBitmap( bgBitmap, 0, 0, null );

            if (strokeBitmap != null) {
                strokeBitmap.recycle();
                strokeBitmap = null;
            }

            strokeBitmap = Bitmap.createBitmap( bgBitmap.getWidth(), bgBitmap.getHeight(), Bitmap.Config.ARGB_8888 );
            // Points the shared canvas at the new layer, so strokes are drawn there rather than
            // into the background copy.
            drawCanvas.setBitmap( strokeBitmap );

            paint.setStyle( Paint.Style.STROKE );
            paint.setAntiAlias( true );
            paint.setStrokeJoin( Paint.Join.ROUND );
            paint.setStrokeCap( Paint.Cap.ROUND );
            paint.setPathEffect( new CornerPathEffect( 10 ) );
            paint.setStrokeWidth( DensityUtils.dpToPx( context, 3 ) );
            paint.setColor( Color.RED );
            for (Stroke stroke : strokes) {
                // Each stroke's own width and color are applied before its path is drawn.
                paint.setStrokeWidth( stroke.width );
                paint.setColor( stroke.color );
                drawCanvas.drawPath( stroke.path, paint );
            }
            paint.setXfermode( null );
            // The reset clears any color and width that setPenSize and setPaintColor put on the
            // paint. New strokes still take those values from paintSize and paintColor.
            paint.reset();

            canvas.drawBitmap( strokeBitmap, 0, 0, null );
        }
    }

    private void startStroke(float x, float y) {
        currentStroke.path.moveTo( x, y );
        lastX = x;
        lastY = y;
    }


    private void continueStroke(float x, float y) {
        float dx = Math.abs( x - lastX );
        float dy = Math.abs( lastY - y );
        // ignore movements smaller than the touch tolerance
        if (dx >= 4 || dy >= 4) {
            currentStroke.path.quadTo( lastX, lastY, (x + lastX) / 2, (y + lastY) / 2 );
            lastX = x;
            lastY = y;
        }
    }

    private void endStroke() {
        // Finishes the path at the last accepted point, because the quadTo calls stop at
        // midpoints.
        currentStroke.path.lineTo( lastX, lastY );
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        float x = event.getX();
        float y = event.getY();

        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // Captures the current color and size into the new stroke before its first point.
                currentStroke = new Stroke();
                currentStroke.path = new Path();
                currentStroke.color = paintColor;
                currentStroke.width = paintSize;
                strokes.add( currentStroke );
                startStroke( x, y );
                break;
            case MotionEvent.ACTION_MOVE:
                continueStroke( x, y );
                break;
            case MotionEvent.ACTION_UP:
                endStroke();
                break;
        }

        invalidate();

        return true;
    }

    public void saveImage() {
        if (bgBitmap != null) {
            final Bitmap bitmap = Bitmap.createBitmap( bgBitmap.getWidth(), bgBitmap.getHeight(), Bitmap.Config.ARGB_8888 );
            Canvas canvas = new Canvas( bitmap );
            canvas.drawBitmap( bgBitmap, 0, 0, null );
            // Uses the stroke layer from the latest draw. The context must be an Activity for
            // saving.
            canvas.drawBitmap( strokeBitmap, 0, 0, null );
            canvas.save();

            savePath = BitmapUtils.saveBitmap( (Activity) context, bitmap, StoragePaths.rootDir + "EditPic");
        }
    }

    public String getSavePath() {
        // Saves again on each call. savePath stays empty until a save with a background has run.
        saveImage();
        return savePath;
    }
}
