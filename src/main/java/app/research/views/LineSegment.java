/*
 * Plain holder for one line's start and end coordinates, which LineChartView passes straight to
 * Canvas.drawLine.
 */
package app.research.views;

public class LineSegment {
    public float startX = 0f;
    public float startY = 0f;
    public float endX = 0f;
    public float endY = 0f;

    public LineSegment(float sX,float sY,float eX,float eY){
        startX = sX;
        startY = sY;
        endX = eX;
        endY = eY;
    }
}
