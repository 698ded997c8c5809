package fr.tvbarthel.lib.blurdialogfragment;

import android.support.v4.app.DialogFragment;
import android.view.Window;
import android.view.WindowManager;

/**
 * Stand-in for the blurring DialogFragment of tvbarthel's blurdialogfragment library: instead of a
 * blurred copy of the screen, the dialog's window dims what is behind it. getDownScaleFactor() and
 * getBlurRadius() are kept as hooks for the subclasses but have nothing to blur.
 */
public class SupportBlurDialogFragment extends DialogFragment {

    @Override
    public void onStart() {
        super.onStart();
        Window window = getDialog().getWindow();
        window.addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        window.setDimAmount(0.6f);
    }

    /** Down-scale factor of the screen copy before blurring. */
    protected float getDownScaleFactor() {
        return 4.0f;
    }

    /** Blur radius, in pixels of the down-scaled copy. */
    protected int getBlurRadius() {
        return 8;
    }
}
