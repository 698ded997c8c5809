package company.librate;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.support.v7.app.AlertDialog;

/**
 * Stand-in for the rate-this-app dialog of the librate library. Rate opens the app's store page
 * and remembers that in a preferences file of its own, so isRate() stays true from then on. The
 * other button is Exit (finishes the activity) when built with exit true, else Later (closes).
 * A non-empty message replaces the default question.
 */
public class RateDialog {

    private static final String PREFS = "librate";
    private static final String KEY_RATED = "rated";

    private final Context context;
    private final String message;
    private final boolean exit;

    public RateDialog(Context context, String message, boolean exit) {
        this.context = context;
        this.message = message;
        this.exit = exit;
    }

    public boolean isRate() {
        return prefs().getBoolean(KEY_RATED, false);
    }

    public void show() {
        AlertDialog.Builder builder = new AlertDialog.Builder(context)
                .setTitle("Rate this app")
                .setMessage(message.isEmpty() ? "If you enjoy this app, would you rate it in the store?" : message)
                .setPositiveButton("Rate", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        prefs().edit().putBoolean(KEY_RATED, true).apply();
                        openStore();
                    }
                });
        if (exit) {
            builder.setNegativeButton("Exit", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    ((Activity) context).finish();
                }
            });
        } else {
            builder.setNegativeButton("Later", null);
        }
        builder.show();
    }

    private void openStore() {
        String id = context.getPackageName();
        try {
            context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + id)));
        } catch (ActivityNotFoundException e) {
            context.startActivity(new Intent(Intent.ACTION_VIEW,
                    Uri.parse("https://play.google.com/store/apps/details?id=" + id)));
        }
    }

    private SharedPreferences prefs() {
        return context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }
}
