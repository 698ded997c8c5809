/*
 * Draws eight fixed colour cells of equal width and frames the selected one in black or white,
 * whichever contrasts with it. Lifting a finger selects the cell under the touch, clamped to the
 * first or last cell, then redraws and passes the colour to the listener if one is set.
 */
package uz.shift.colorpicker;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/**
 * Stand-in for the line colour picker of uz.shift's colorpicker library: a row of fixed colours.
 * The selected one is framed in a contrasting colour; a tap selects the colour under it, redraws
 * and reports it to the OnColorChangedListener.
 */
public class LineColorPicker extends View {

    private static final int[] COLORS = {
            Color.WHITE, Color.BLACK, Color.parseColor("#F44336"), Color.parseColor("#FF9800"),
            Color.parseColor("#FFEB3B"), Color.parseColor("#4CAF50"), Color.parseColor("#2196F3"),
            Color.parseColor("#9C27B0")
    };

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private int selectedColor = COLORS[0];
    private OnColorChangedListener listener;

    public LineColorPicker(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setSelectedColor(int color) {
        selectedColor = color;
        invalidate();
    }

    public void setOnColorChangedListener(OnColorChangedListener listener) {
        this.listener = listener;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_UP) {
            int index = (int) (event.getX() * COLORS.length / getWidth());
            selectedColor = COLORS[Math.max(0, Math.min(COLORS.length - 1, index))];
            invalidate();
            if (listener != null) listener.onColorChanged(selectedColor);
        }
        return true;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        float density = getResources().getDisplayMetrics().density;
        setMeasuredDimension(resolveSize((int) (COLORS.length * 36 * density), widthMeasureSpec),
                resolveSize((int) (40 * density), heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float cell = (float) getWidth() / COLORS.length;
        float frame = 3 * getResources().getDisplayMetrics().density;
        paint.setStyle(Paint.Style.FILL);
        for (int i = 0; i < COLORS.length; i++) {
            paint.setColor(COLORS[i]);
            canvas.drawRect(i * cell, 0, (i + 1) * cell, getHeight(), paint);
        }
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(1);
        paint.setColor(Color.LTGRAY);
        canvas.drawRect(0, 0, getWidth() - 1, getHeight() - 1, paint);
        for (int i = 0; i < COLORS.length; i++) {
            if (COLORS[i] != selectedColor) continue;
            boolean light = Color.red(COLORS[i]) * 299 + Color.green(COLORS[i]) * 587
                    + Color.blue(COLORS[i]) * 114 > 128000;
            paint.setColor(light ? Color.BLACK : Color.WHITE);
            paint.setStrokeWidth(frame);
            canvas.drawRect(i * cell + frame / 2, frame / 2, (i + 1) * cell - frame / 2,
                    getHeight() - frame / 2, paint);
        }
    }
}
