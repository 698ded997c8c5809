package us.tiencuc.sdk;

import android.content.Context;

/**
 * Stand-in for the tiencuc analytics SDK: not rebuilt (an ad/analytics service), so it does
 * nothing.
 */
public class GetFb {

    public void onGet(Context context) {
    }
}
