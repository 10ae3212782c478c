/*
 * Custom view that strokes a list of straight line segments in one color. Callers fill the public
 * lines list with LineSegment objects in the view's own canvas coordinates, and each onDraw call
 * draws every segment in list order with a 6-unit-wide anti-aliased paint.
 */
package app.research.views;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.view.View;

import com.galdarix.galdarix.R;

import java.util.ArrayList;

public class LineChartView extends View {

    public Paint paint = new Paint();
    public ArrayList<LineSegment> lines = new ArrayList<LineSegment>();
    public int defaultColor = getResources().getColor(R.color.bsk_bg_dark_page);
    public int lineColor = getResources().getColor(R.color.acid_statistic);


    public LineChartView(Context context) {
        super(context);
        paint.setColor(defaultColor);
    }

    @Override
    public void onDraw(Canvas canvas) {
        // Paint settings are applied again on every draw, so the color set in the constructor is
        // replaced by lineColor.
        paint.setColor(lineColor);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(6.0f);
        paint.setAntiAlias(true);

        for(LineSegment ls : lines) {
            canvas.drawLine(ls.startX,ls.startY, ls.endX,ls.endY, paint);
        }
    }
}
