package vn.luongvo.widget.iosswitchview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

/**
 * Stand-in for the iOS-style switch of vn.luongvo's iosswitchview library: a rounded track with a
 * round thumb, green with the thumb right when on, grey with the thumb left when off. A tap toggles
 * it. The start state is the layout's android:checked. Like CompoundButton, a setChecked made from
 * inside the listener changes the state without calling the listener again.
 */
public class SwitchView extends View {

    private static final String ANDROID_NS = "http://schemas.android.com/apk/res/android";
    private static final int COLOR_ON = Color.parseColor("#4CD964");
    private static final int COLOR_OFF = Color.parseColor("#BDBDBD");

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF track = new RectF();
    private boolean checked;
    private boolean broadcasting;
    private OnCheckedChangeListener listener;

    public SwitchView(Context context, AttributeSet attrs) {
        super(context, attrs);
        checked = attrs != null && attrs.getAttributeBooleanValue(ANDROID_NS, "checked", false);
        setClickable(true);
    }

    public boolean isChecked() {
        return checked;
    }

    public void setChecked(boolean checked) {
        if (this.checked == checked) return;
        this.checked = checked;
        invalidate();
        if (broadcasting) return;
        broadcasting = true;
        if (listener != null) listener.onCheckedChanged(this, checked);
        broadcasting = false;
    }

    public void setOnCheckedChangeListener(OnCheckedChangeListener listener) {
        this.listener = listener;
    }

    @Override
    public boolean performClick() {
        setChecked(!checked);
        return super.performClick();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        float density = getResources().getDisplayMetrics().density;
        setMeasuredDimension(resolveSize((int) (51 * density), widthMeasureSpec),
                resolveSize((int) (31 * density), heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float radius = getHeight() / 2f;
        track.set(0, 0, getWidth(), getHeight());
        paint.setColor(checked ? COLOR_ON : COLOR_OFF);
        canvas.drawRoundRect(track, radius, radius, paint);
        float thumbRadius = radius * 0.85f;
        float cx = checked ? getWidth() - radius : radius;
        paint.setColor(Color.WHITE);
        canvas.drawCircle(cx, radius, thumbRadius, paint);
    }

    public interface OnCheckedChangeListener {
        void onCheckedChanged(SwitchView switchView, boolean isChecked);
    }
}
