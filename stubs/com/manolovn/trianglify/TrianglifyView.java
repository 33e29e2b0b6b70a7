// Stand-in for the Trianglify library's view (not served here): theme one's background, a plain
// pattern of triangles in dark colours that keep white text readable.
package com.manolovn.trianglify;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.View;

public class TrianglifyView extends View {

    private static final int[] COLORS = {0xFF1A237E, 0xFF4A148C, 0xFF006064, 0xFF311B92};
    private static final int CELL = 120;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Path path = new Path();

    /**
     * Attrs go only to View, so cell size, variance and palette from layout XML are ignored; the
     * library's view reads them.
     */
    public TrianglifyView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        for (int y = 0; y < getHeight(); y += CELL) {
            for (int x = 0; x < getWidth(); x += CELL) {
                int i = x / CELL + y / CELL;
                triangle(canvas, COLORS[i % COLORS.length], x, y, x + CELL, y, x, y + CELL);
                triangle(canvas, COLORS[(i + 1) % COLORS.length], x + CELL, y, x + CELL, y + CELL, x, y + CELL);
            }
        }
    }

    private void triangle(Canvas canvas, int color, int x1, int y1, int x2, int y2, int x3, int y3) {
        path.reset();
        path.moveTo(x1, y1);
        path.lineTo(x2, y2);
        path.lineTo(x3, y3);
        path.close();
        paint.setColor(color);
        canvas.drawPath(path, paint);
    }
}
