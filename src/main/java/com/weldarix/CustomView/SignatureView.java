/*
 * Records finger strokes into one Path and redraws it after each change, using a round black
 * 5-pixel line on white. getSignature captures the pad together with its holding layout as a
 * Base64 PNG, and clearSignature empties the path so the user can start over.
 */
package com.weldarix.CustomView;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.Base64;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import java.io.ByteArrayOutputStream;

/**
 * A white pad the user signs on with a finger. It fills the layout it is added to.
 */
public class SignatureView extends View {
    /**
     * Both are reused for every frame, and the path holds every stroke since the last clear.
     */
    private final Paint paint = new Paint();
    private final Path path = new Path();

    public SignatureView(Context context) {
        super(context);
        paint.setAntiAlias(true);
        paint.setColor(Color.BLACK);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeJoin(Paint.Join.ROUND);
        paint.setStrokeCap(Paint.Cap.ROUND);
        paint.setStrokeWidth(5f);
        setBackgroundColor(Color.WHITE);
        setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        canvas.drawPath(path, paint);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        float x = event.getX();
        float y = event.getY();
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // Each touch-down starts a new stroke, with no line joining it to the previous
                // one.
                path.moveTo(x, y);
                break;
            case MotionEvent.ACTION_MOVE:
            case MotionEvent.ACTION_UP:
                // A MOVE event batches the points since the last event. Adding the historical
                // points first keeps fast strokes from turning into straight chords.
                for (int i = 0; i < event.getHistorySize(); i++) {
                    path.lineTo(event.getHistoricalX(i), event.getHistoricalY(i));
                }
                path.lineTo(x, y);
                break;
            default:
                // Other actions, such as cancel, are not consumed and cause no redraw.
                return false;
        }
        invalidate();
        return true;
    }

    public void clearSignature() {
        path.reset();
        invalidate();
    }

    /**
     * Draws the layout holding this pad into a PNG and gives it Base64 encoded, the form the bilty
     * carries and BaseActivity.stringToBitMap reads back.
     */
    public String getSignature(LinearLayout layout) {
        // Math.max keeps the bitmap at least 1x1, because createBitmap throws on a zero width or
        // height, as when the layout has not been measured yet.
        Bitmap bitmap = Bitmap.createBitmap(Math.max(layout.getWidth(), 1), Math.max(layout.getHeight(), 1), Bitmap.Config.ARGB_8888);
        layout.draw(new Canvas(bitmap));
        ByteArrayOutputStream outputStream = new ByteArrayOutputStream();
        // PNG is lossless, so the quality value 100 has no effect.
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, outputStream);
        // NO_WRAP yields a single line with no line breaks.
        return Base64.encodeToString(outputStream.toByteArray(), Base64.NO_WRAP);
    }
}
