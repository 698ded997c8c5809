/*
 * Static helpers used by the app's views: date formatting, keyboard and navigation-bar checks,
 * pixel and dip conversion, building asset path lists, loading and scaling bitmaps, and sizing a
 * GridView to fit its rows. The only state shared between calls is sSoftKeyHeight, which
 * hasSoftKeys overwrites, and the public formatter, which getBG reads. The asset helpers return
 * paths relative to the assets folder, so their results can be passed to getBitmapFromAsset.
 */
package com.lorbedex.plus.inoty.util;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.res.AssetManager;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.telephony.TelephonyManager;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.Display;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.GridView;
import android.widget.ListAdapter;
import android.widget.SearchView;
import android.widget.Toast;

import java.io.IOException;
import java.io.InputStream;
import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.List;

public class Utility {
    /**
     * Real height minus usable height in pixels from the latest hasSoftKeys call; it starts at 0.
     */
    private static int sSoftKeyHeight = 0;
    /**
     * Pattern "0" prints whole numbers with no grouping or zero padding, so getBG gets "1" to
     * "22", not "01".
     */
    public static DecimalFormat formatter = new DecimalFormat("0");
    /**
     * Uses day/month/year and a 12-hour clock with a marker in the default locale; a new formatter
     * per call avoids sharing SimpleDateFormat, which is not thread-safe.
     */
    public static String getDate(long millis) {
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("dd/MM/yyyy hh:mm a");
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(millis);
        return simpleDateFormat.format(calendar.getTime());
    }


    public static String getGSMMobile(Context context) {
        // Returns the SIM operator's display name from TelephonyManager, not a phone number.
        return ((TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE)).getSimOperatorName();
    }

    public static void hideKeyboard(Context context, SearchView searchView) {
        ((InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE)).hideSoftInputFromWindow(searchView.getWindowToken(), 0);
    }

    @TargetApi(android.os.Build.VERSION_CODES.JELLY_BEAN_MR1)
    public static boolean hasSoftKeys(Context context, WindowManager windowManager) {
        Display defaultDisplay = windowManager.getDefaultDisplay();
        DisplayMetrics realMetrics = new DisplayMetrics();
        // getRealMetrics counts the whole screen while getMetrics below leaves out system
        // decorations; this call needs API 17, as the annotation marks.
        defaultDisplay.getRealMetrics(realMetrics);
        int realHeight = realMetrics.heightPixels;
        int realWidth = realMetrics.widthPixels;
        DisplayMetrics displayMetrics = new DisplayMetrics();
        defaultDisplay.getMetrics(displayMetrics);
        int displayHeight = displayMetrics.heightPixels;
        int displayWidth = displayMetrics.widthPixels;
        // Example: a real height of 2340 and a usable height of 2214 store 126; a difference in
        // width alone still returns true but stores 0.
        sSoftKeyHeight = realHeight - displayHeight;
        // the real screen is larger than the usable area when navigation keys are drawn on screen
        if (realWidth - displayWidth > 0 || realHeight - displayHeight > 0) {
            return true;
        }
        return false;
    }


    public static int pxToDip(Context context, int value) {
        // Divides by density and truncates: 300 px at density 2.75 is 109.09, returned as 109.
        return (int) (value / context.getResources().getDisplayMetrics().density);
    }

    public static float dipToPx(Context context, float value) {
        // Multiplies by density without rounding: 16 dip at density 2.0 gives 32.0f.
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value, context.getResources().getDisplayMetrics());
    }

    public static List<String> getBG(){

        List<String> path=new ArrayList<>();
        // The count is fixed at 22, numbered from 1: background_blur/bg_blur_1.jpg up to
        // bg_blur_22.jpg.
        for(int i=0;i<22;i++){

            path.add("background_blur/bg_blur_"+formatter.format(i+1)+".jpg");
        }

        return path;
    }

    public static void showToast(Context context, String str) {
        Toast.makeText(context, str, Toast.LENGTH_SHORT).show();
    }

    public static Drawable resize(Drawable image, Context context) {
        // The drawable must be a BitmapDrawable or this cast throws ClassCastException;
        // UtilityiNotyPro.load checks before calling.
        Bitmap b = ((BitmapDrawable) image).getBitmap();
        // Scales to exactly 144x144 with filtering off and no aspect ratio kept, so a 192x96
        // bitmap becomes a square.
        return new BitmapDrawable(context.getResources(), Bitmap.createScaledBitmap(b, 144, 144, false));
    }

    public static void setGridViewHeightBasedOnChildren(GridView gridView, int columns) {
        ListAdapter adapter = gridView.getAdapter();
        if (adapter != null) {
            int makeMeasureSpec = View.MeasureSpec.makeMeasureSpec(gridView.getWidth(), View.MeasureSpec.UNSPECIFIED);
            // Rounds up to whole rows: 7 items in 3 columns give 7/3 = 2, plus 1 for the
            // remainder, so 3 rows.
            int count = adapter.getCount() / columns;
            if (adapter.getCount() % columns > 0) {
                count++;
            }
            View view = null;
            int totalHeight = 0;

            // Measures the items at positions 0 to rows-1 and counts each one's height as one row;
            // the same view goes back as convertView for reuse.
            for (int row = 0; row < count; row++) {
                view = adapter.getView(row, view, gridView);
                if (row == 0) {

                    view.setLayoutParams(new ViewGroup.LayoutParams(makeMeasureSpec, ViewGroup.LayoutParams.WRAP_CONTENT));
                }
                // A height spec of 0 is UNSPECIFIED, so each item reports its natural height.
                view.measure(makeMeasureSpec, 0);
                totalHeight += view.getMeasuredHeight();

            }
            ViewGroup.LayoutParams layoutParams = gridView.getLayoutParams();
            // One vertical spacing per row is added: 3 rows of 100 px with 8 px spacing give 324
            // px.
            layoutParams.height = totalHeight + (count * gridView.getVerticalSpacing());
            gridView.setLayoutParams(layoutParams);
            gridView.requestLayout();

        }
    }

    public static Bitmap getBitmapFromAsset(Context context, String str) {
        AssetManager assets = context.getAssets();
        Bitmap bitmap = null;
        try {
            // Null comes back when the asset cannot be opened or its bytes do not decode, so
            // callers must check.
            InputStream stream = assets.open(str);
            bitmap = BitmapFactory.decodeStream(stream);
            stream.close();
            return bitmap;
        } catch (IOException e) {
            return bitmap;
        }
    }

    public static ArrayList<String> getImageFromAssert(Context context, String str) {
        ArrayList<String> arrayList = new ArrayList<>();
        String[] fileNames = new String[0];
        try {
            // An IOException leaves fileNames empty, so the result is an empty list rather than an
            // exception.
            fileNames = context.getAssets().list(str);
        } catch (IOException e) {
            e.printStackTrace();
        }
        for (int i = 0; i < Arrays.asList(fileNames).size(); i++) {
            // Each name gets the folder prefix, so "stickers" and "a.png" give "stickers/a.png".
            arrayList.add(str + "/" + Arrays.asList(fileNames).get(i));
        }
        return arrayList;
    }

    /**
     * Reads the "_data" column of the first row. When the resolver returns no cursor, no row or
     * no such column, it falls back to the URI's own path.
     */
    public static String getImagePathFromUri(Context context, Uri uri) {
        String path;
        String[] projection = {"_data"};
        Cursor cursor = context.getContentResolver().query(uri, projection, null, null, null);
        if (cursor == null) {
            path = uri.getPath();
        } else {
            int column = cursor.getColumnIndex(projection[0]);
            path = cursor.moveToFirst() && column >= 0 ? cursor.getString(column) : uri.getPath();
            cursor.close();
        }
        return path;
    }
}
