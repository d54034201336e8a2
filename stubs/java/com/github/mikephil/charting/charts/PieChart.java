// Stand-in for MPAndroidChart's PieChart (not served by any registry here): the members the
// target screen calls. It draws each entry as a plain slice in its colour, with the hole, the
// centre text, each slice's label and value and a legend line per slice; touch, rotation and
// animation are not done.
package com.github.mikephil.charting.charts;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.view.View;

import com.github.mikephil.charting.animation.Easing;
import com.github.mikephil.charting.components.Description;
import com.github.mikephil.charting.components.Legend;
import com.github.mikephil.charting.data.PieData;
import com.github.mikephil.charting.data.PieDataSet;
import com.github.mikephil.charting.data.PieEntry;

import java.util.List;

public class PieChart extends View {

    /**
     * The description is kept but never drawn in this stub, whereas MPAndroidChart draws its text
     * when it is enabled.
     */
    private final Description description = new Description();
    private final Legend legend = new Legend();
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private PieData data;
    private boolean usePercentValues;
    private boolean drawHole = true;
    private boolean drawCenterText = true;
    private CharSequence centerText = "";
    private Typeface centerTextTypeface;
    private Typeface entryLabelTypeface;
    private int holeColor = 0xFFFFFFFF;
    private float holeRadiusPercent = 50f;
    private float rotationAngle = 270f;
    private int entryLabelColor = 0xFFFFFFFF;
    private float entryLabelTextSize = 13f;

    public PieChart(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public Description getDescription() {
        return description;
    }

    public Legend getLegend() {
        return legend;
    }

    public void setData(PieData data) {
        this.data = data;
        invalidate();
    }

    public PieData getData() {
        return data;
    }

    public void setUsePercentValues(boolean enabled) {
        this.usePercentValues = enabled;
    }

    public void setCenterText(CharSequence text) {
        this.centerText = text == null ? "" : text;
    }

    public CharSequence getCenterText() {
        return centerText;
    }

    public void setCenterTextTypeface(Typeface typeface) {
        this.centerTextTypeface = typeface;
    }

    public void setDrawCenterText(boolean enabled) {
        this.drawCenterText = enabled;
    }

    public void setDrawHoleEnabled(boolean enabled) {
        this.drawHole = enabled;
    }

    public void setHoleColor(int color) {
        this.holeColor = color;
    }

    public void setHoleRadius(float percent) {
        this.holeRadiusPercent = percent;
    }

    public void setRotationAngle(float angle) {
        this.rotationAngle = angle;
    }

    public void setEntryLabelColor(int color) {
        this.entryLabelColor = color;
    }

    public void setEntryLabelTypeface(Typeface typeface) {
        this.entryLabelTypeface = typeface;
    }

    public void setEntryLabelTextSize(float size) {
        this.entryLabelTextSize = size;
    }

    /**
     * Offsets are ignored in this stub, unlike MPAndroidChart, which pads the chart area by them.
     */
    public void setExtraOffsets(float left, float top, float right, float bottom) {
    }

    public void setDragDecelerationFrictionCoef(float coefficient) {
    }

    /**
     * The transparent circle setters do nothing here, while MPAndroidChart draws a translucent
     * ring around the hole in this colour, alpha and radius.
     */
    public void setTransparentCircleColor(int color) {
    }

    public void setTransparentCircleAlpha(int alpha) {
    }

    public void setTransparentCircleRadius(float percent) {
    }

    public void setRotationEnabled(boolean enabled) {
    }

    public void setHighlightPerTapEnabled(boolean enabled) {
    }

    public void animateY(int durationMillis, Easing.EasingFunction easing) {
        invalidate();
    }

    /**
     * Highlights are ignored in this stub, whereas MPAndroidChart marks the given slices as
     * highlighted.
     */
    public void highlightValues(Object[] highlights) {
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float density = getResources().getDisplayMetrics().density;
        float cx = getWidth() / 2f;
        float cy = getHeight() / 2f;
        float radius = Math.min(getWidth(), getHeight()) / 2f - 8 * density;
        if (radius <= 0) {
            return;
        }
        RectF oval = new RectF(cx - radius, cy - radius, cx + radius, cy + radius);
        paint.setTextAlign(Paint.Align.CENTER);
        if (data != null) {
            PieDataSet set = data.getDataSet();
            List<PieEntry> entries = set.getEntries();
            float total = 0f;
            for (PieEntry entry : entries) {
                total += entry.getValue();
            }
            float start = rotationAngle;
            for (int i = 0; i < entries.size() && total > 0; i++) {
                PieEntry entry = entries.get(i);
                float sweep = entry.getValue() / total * 360f;
                paint.setStyle(Paint.Style.FILL);
                paint.setColor(set.getColor(i));
                // The data set's slice space is not applied here, whereas MPAndroidChart leaves
                // gaps of that width between slices.
                canvas.drawArc(oval, start, sweep, true, paint);
                if (sweep > 0) {
                    double middle = Math.toRadians(start + sweep / 2);
                    float labelRadius = radius * (1 + holeRadiusPercent / 100f) / 2f;
                    float x = cx + (float) Math.cos(middle) * labelRadius;
                    float y = cy + (float) Math.sin(middle) * labelRadius;
                    float value = usePercentValues ? entry.getValue() / total * 100f : entry.getValue();
                    String text = data.getValueFormatter() != null
                            ? data.getValueFormatter().getFormattedValue(value) : String.valueOf(value);
                    paint.setColor(data.getValueTextColor());
                    paint.setTypeface(data.getValueTypeface());
                    paint.setTextSize(data.getValueTextSize() * density);
                    canvas.drawText(text, x, y, paint);
                    paint.setColor(entryLabelColor);
                    paint.setTypeface(entryLabelTypeface);
                    paint.setTextSize(entryLabelTextSize * density);
                    canvas.drawText(entry.getLabel(), x, y + paint.getTextSize(), paint);
                }
                start += sweep;
            }
            paint.setTextAlign(Paint.Align.RIGHT);
            paint.setTextSize(12 * density);
            paint.setTypeface(null);
            for (int i = 0; i < entries.size(); i++) {
                paint.setColor(set.getColor(i));
                canvas.drawText("\u25A0 " + entries.get(i).getLabel(), getWidth() - 4 * density, (i + 1) * 16 * density, paint);
            }
            paint.setTextAlign(Paint.Align.CENTER);
        }
        if (drawHole) {
            paint.setColor(holeColor);
            canvas.drawCircle(cx, cy, radius * holeRadiusPercent / 100f, paint);
        }
        if (drawCenterText) {
            paint.setColor(0xFF212121);
            paint.setTypeface(centerTextTypeface);
            paint.setTextSize(14 * density);
            String[] lines = centerText.toString().split("\n");
            for (int i = 0; i < lines.length; i++) {
                canvas.drawText(lines[i], cx, cy + (i - (lines.length - 1) / 2f) * paint.getTextSize() * 1.2f, paint);
            }
        }
    }
}
