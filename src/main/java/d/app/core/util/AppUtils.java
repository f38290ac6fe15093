package d.app.core.util;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.support.design.widget.Snackbar;
import android.support.v4.content.ContextCompat;
import android.support.v4.content.FileProvider;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.misanor.kdcc.utils.Constants;
import com.misanor.kdcc.utils.JnkApplication;
import com.zaltelin.payjan.R;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Locale;

/**
 * Helpers shared by the screens: dialogs, messages, permissions, network state, amounts and
 * screenshots.
 */
public class AppUtils {

    public static final String FILE_PROVIDER_AUTHORITY = "com.zaltelin.payjan";

    public static void log(String tag, String message) {
        Log.d(tag, String.valueOf(message));
    }

    public static void logError(String tag, String message) {
        Log.e(tag, String.valueOf(message));
    }

    public static void logException(Exception e) {
        Log.e("AppUtils", String.valueOf(e.getMessage()), e);
    }

    /**
     * Keeps the window's views out of autofill, so PINs and account data are not offered to it.
     */
    public static void prepareActivity(Activity activity) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            activity.getWindow().getDecorView().setImportantForAutofill(View.IMPORTANT_FOR_AUTOFILL_NO_EXCLUDE_DESCENDANTS);
        }
    }

    /**
     * Makes the given activity the one global dialogs are shown on.
     */
    public static void registerActivity(Activity activity) {
        JnkApplication.currentActivity = activity;
    }

    public static boolean isContextInvalid(Context context) {
        if (context == null) {
            return true;
        }
        return context instanceof Activity && (((Activity) context).isFinishing() || ((Activity) context).isDestroyed());
    }

    public static void showToast(Context context, String message) {
        Toast.makeText(context, message, Toast.LENGTH_LONG).show();
    }

    /**
     * A snackbar on the given view, or a toast when there is no view on screen.
     */
    public static void showMessage(View view, Context context, String message) {
        if (view != null && view.isAttachedToWindow()) {
            Snackbar.make(view, message, Snackbar.LENGTH_LONG).show();
        } else {
            showToast(context, message);
        }
    }

    /**
     * A dialog that can only be left through its buttons; each reports the tag to the callback.
     * The negative button is left out when its label is empty.
     */
    public static void showDialog(Context context, final DialogCallback callback, String message,
                                  final Constants.ErroDialogTag tag, String positive, String negative) {
        if (isContextInvalid(context)) {
            return;
        }
        AlertDialog.Builder builder = new AlertDialog.Builder(context, R.style.AppCompatAlertDialogStyle);
        builder.setMessage(message);
        builder.setCancelable(false);
        builder.setPositiveButton(positive, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                callback.onPositiveClick(tag);
            }
        });
        if (negative != null && !negative.isEmpty()) {
            builder.setNegativeButton(negative, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    callback.onNegativeClick(tag);
                }
            });
        }
        builder.show();
    }

    /**
     * Shows the help text in a popup below the help button.
     */
    public static void showHelp(Activity activity, String text, View anchor) {
        TextView helpView = new TextView(activity);
        helpView.setText(text);
        helpView.setPadding(32, 24, 32, 24);
        helpView.setTextColor(Color.BLACK);
        helpView.setBackgroundColor(Color.WHITE);
        PopupWindow popup = new PopupWindow(helpView, ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, true);
        popup.setOutsideTouchable(true);
        popup.showAsDropDown(anchor);
    }

    public static boolean hasPermission(Context context, String permission) {
        return ContextCompat.checkSelfPermission(context, permission) == PackageManager.PERMISSION_GRANTED;
    }

    public static boolean allGranted(int[] grantResults) {
        for (int result : grantResults) {
            if (result != PackageManager.PERMISSION_GRANTED) {
                return false;
            }
        }
        return true;
    }

    public static boolean isNetworkAvailable(Context context) {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = manager == null ? null : manager.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }

    /**
     * Whether the network is up; when it is not and showMessage is set, the user is told.
     */
    public static boolean checkConnection(Context context, boolean showMessage) {
        boolean connected = isNetworkAvailable(context);
        if (!connected && showMessage) {
            showToast(context, context.getString(R.string.no_network));
        }
        return connected;
    }

    /**
     * True while a request sent to the bank has not been answered, so a start-up check already
     * under way is not sent twice.
     */
    public static boolean hasPendingCheck(Context context) {
        return d.app.core.network.manager.RequestQueueManager.pending > 0;
    }

    /**
     * A rooted device is blocked: the user is told and the app goes no further.
     */
    public static boolean isDeviceBlocked(Activity activity) {
        for (String path : new String[]{"/system/bin/su", "/system/xbin/su", "/sbin/su"}) {
            if (new File(path).exists()) {
                showToast(activity, activity.getString(R.string.msg_device_blocked));
                return true;
            }
        }
        return false;
    }

    public static String formatAmount(double amount) {
        return String.format(Locale.ENGLISH, "\u20B9 %,.2f", amount);
    }

    public static String toTitleCase(String text) {
        StringBuilder result = new StringBuilder();
        for (String word : text.toLowerCase(Locale.ENGLISH).split(" ")) {
            if (!word.isEmpty()) {
                result.append(result.length() > 0 ? " " : "").append(Character.toUpperCase(word.charAt(0))).append(word.substring(1));
            }
        }
        return result.toString();
    }

    public static String formatTitle(String title) {
        return title == null ? "" : toTitleCase(title);
    }

    public static String removePrefix(String text, String prefix) {
        return text.startsWith(prefix) ? text.substring(prefix.length()) : text;
    }

    /**
     * Saves the image as a PNG in the app's pictures folder.
     */
    public static boolean saveImage(Bitmap bitmap) {
        File folder = JnkApplication.appContext.getExternalFilesDir(Environment.DIRECTORY_PICTURES);
        return writePng(bitmap, new File(folder, "Screenshot_" + System.currentTimeMillis() + ".png")) != null;
    }

    public static void shareImage(Activity activity, Bitmap bitmap, String name) {
        File file = writePng(bitmap, new File(activity.getCacheDir(), name + ".png"));
        if (file == null) {
            return;
        }
        Uri uri = FileProvider.getUriForFile(activity, FILE_PROVIDER_AUTHORITY, file);
        Intent share = new Intent(Intent.ACTION_SEND);
        share.setType("image/png");
        share.putExtra(Intent.EXTRA_STREAM, uri);
        share.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        activity.startActivity(Intent.createChooser(share, activity.getString(R.string.str_share)));
    }

    public static File writePng(Bitmap bitmap, File file) {
        try {
            file.getParentFile().mkdirs();
            FileOutputStream out = new FileOutputStream(file);
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            out.close();
            return file;
        } catch (IOException e) {
            logException(e);
            return null;
        }
    }
}
