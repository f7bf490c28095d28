/*
 * Static helpers that share an error report as plain text and write to the Android log under the
 * tag "KM".
 */
package com.garmelio.koleosov.kmplasticinewidgetslite;

import android.content.Context;
import android.content.Intent;
import android.util.Log;

public class KMErrors {
    /**
     * The flag is private and nothing in this class sets it, so LogInfo writes nothing.
     */
    private static boolean logIsEnabled = false;

    public static void ShareButton(Context context, int ErrorCode, String errorDetails) {
        // Send intent whose subject is the purchase-error title plus the app name and whose body
        // holds the code and details; the chooser lets the user pick the target app.
        Intent intent = new Intent(android.content.Intent.ACTION_SEND);
        intent.setType("text/plain");
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_WHEN_TASK_RESET);
        intent.putExtra(Intent.EXTRA_SUBJECT, context.getString(R.string.purchase_error_title) + " " + context.getString(R.string.app_name));
        intent.putExtra(Intent.EXTRA_TEXT, "Error code: " + ErrorCode + " Error details: " + errorDetails);
        context.startActivity(Intent.createChooser(intent, context.getString(R.string.purchase_error_ok)));
    }

    public static void LogError(String text) {
        // Always written, at debug level, whatever logIsEnabled holds.
        Log.d("KM", text);
    }

    public static void LogInfo(String text) {
        if (logIsEnabled) {
            Log.i("KM", text);
        }
    }
}
