/*
 * Builds, shows and restyles a non-cancelable alert dialog with two buttons. One button opens a
 * channel link through an ACTION_VIEW intent, and the other only shows a short toast. The dialog
 * is created with AlertDialog.Builder and shown first. It is then restyled in place: window width,
 * a rounded bordered background, a centered title and message, custom text colors, and a font
 * loaded from the app assets. Finally it writes a boolean flag into a private preferences file.
 */
package com.tormerel.helper;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.GradientDrawable;
import android.net.Uri;
import android.os.Build;
import android.view.Gravity;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

public class CustomAlertDialog {

    /**
     * Used for preferences, resources, assets, toasts and starting the link activity. The dialog
     * window needs a context with a window token, such as an Activity; with an application
     * context, show() fails.
     */
    private Context context;
    private static final String PREF_DIALOG_DISPLAYED = "dialogDisplayed";

    public CustomAlertDialog(Context context) {
        this.context = context;
    }

    public void showAlertDialog() {
        SharedPreferences preferences = context.getSharedPreferences("DialogPreference", Context.MODE_PRIVATE);
        boolean isDialogDisplayed = preferences.getBoolean(PREF_DIALOG_DISPLAYED, false);
        
        boolean bool = false;
        
        if (!bool) {
            AlertDialog.Builder builder;
            
            // On API 21 and above the builder uses the device-default light dialog theme; older
            // versions use the context's own theme.
            if (Build.VERSION.SDK_INT >= 21) {
                builder = new AlertDialog.Builder(context, android.R.style.Theme_DeviceDefault_Light_Dialog);
            } else {
                builder = new AlertDialog.Builder(context);
            }
            
            int strokeColor = Color.parseColor("#FFF1FF00");
            
            // The drawable has a 2-pixel stroke and a 40-pixel corner radius. It becomes the
            // window background only after the dialog has been shown.
            GradientDrawable gradientDrawable = new GradientDrawable();
            gradientDrawable.setStroke(2, strokeColor);
            gradientDrawable.setCornerRadius(40);
            gradientDrawable.setColor(Color.parseColor("#56000000"));
            
            AlertDialog alertDialog = builder.setTitle("" + '\ud83d' + '\udc4b' + " Premium by examplemodder " + '\ud83d' + '\ude0a')
                    .setMessage("Follow my Telegram channel " + '\ud83d' + '\udcf2')
                    .setPositiveButton("Telegram", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // Starts the viewer for the channel URI from the dialog's context; an
                            // AlertDialog button click also dismisses the dialog.
                            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("https://t.me/examplemodder"));
                            context.startActivity(intent);
                        }
                    })
                    .setNegativeButton("Exit", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // Only shows a toast; the dialog closes on its own because AlertDialog
                            // button clicks dismiss it.
                            Toast.makeText(context, "Welcome", Toast.LENGTH_SHORT).show();
                        }
                    })
                    .create();
            
            // Back presses and outside taps do not close it, so one of the two buttons must be
            // used.
            alertDialog.setCancelable(false);
            // show() has to come before the styling below: getButton returns null, and the title
            // and message views are not built, until the dialog has been shown.
            alertDialog.show();
            
            // Copies the current window attributes and changes only the width to 560 pixels, so
            // height, gravity and flags are kept.
            WindowManager.LayoutParams layoutParams = new WindowManager.LayoutParams();
            layoutParams.copyFrom(alertDialog.getWindow().getAttributes());
            layoutParams.width = 560;
            alertDialog.getWindow().setAttributes(layoutParams);

            Button positiveButton = alertDialog.getButton(DialogInterface.BUTTON_POSITIVE);
            Button negativeButton = alertDialog.getButton(DialogInterface.BUTTON_NEGATIVE);
            positiveButton.setTextColor(Color.parseColor("#FF00FF2E"));
            negativeButton.setTextColor(Color.parseColor("#FF00FCFF"));
            
            alertDialog.getWindow().setBackgroundDrawable(gradientDrawable);
            alertDialog.getWindow().setGravity(Gravity.CENTER);

            int titleColor = Color.parseColor("#FFFFFB08");
            int messageColor = Color.parseColor("#FFED00FF");

            // The title and message views are found by framework ids resolved at runtime. A theme
            // or platform that lays them out differently yields null, which is why both are
            // null-checked.
            TextView title = (TextView) alertDialog.findViewById(context.getResources().getIdentifier("alertTitle", "id", "android"));
            if (title != null) {
                title.setTextColor(titleColor);
                title.setGravity(Gravity.CENTER);
            }

            TextView message = (TextView) alertDialog.findViewById(context.getResources().getIdentifier("message", "id", "android"));
            if (message != null) {
                message.setTextColor(messageColor);
                message.setGravity(Gravity.CENTER);
            }

            // createFromAsset throws a RuntimeException if font.ttf is missing from assets, which
            // aborts the method after the dialog is already visible.
            Typeface typeface = Typeface.createFromAsset(context.getAssets(), "font.ttf");
            positiveButton.setTypeface(typeface);
            negativeButton.setTypeface(typeface);
            if (message != null) {
                message.setTypeface(typeface);
            }
            if (title != null) {
                title.setTypeface(typeface);
            }
            
            // apply() writes the flag asynchronously, and it is written again on every call.
            preferences.edit().putBoolean(PREF_DIALOG_DISPLAYED, true).apply();
        }
    }
}
