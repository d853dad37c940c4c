/*
 * Small helpers over one private preferences file named "shared", plus random text, image saving
 * and elapsed-time formatting. first_run must run before getUserKey can return a stored key; until
 * then getUserKey returns the fixed default.
 */
package com.jallerex.homam.storiesfrombokhary2.Utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.net.Uri;
import android.provider.MediaStore;

import java.io.ByteArrayOutputStream;
import java.util.Date;
import java.util.Random;
import java.util.UUID;

public class UtilsClass {
    public static final String USER_NAME = "user_name";

    /**
     * Saves the bitmap to the shared image store under the title "Title" and returns the Uri of
     * the new entry, or null when the store refuses it.
     */
    public static Uri getImageUri(Context context, Bitmap bitmap) {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.JPEG, 100, bytes);
        String path = MediaStore.Images.Media.insertImage(context.getContentResolver(), bitmap, "Title", null);
        return path == null ? null : Uri.parse(path);
    }


    /**
     * Builds ten characters, each with a code from 32 to 127 inclusive, because nextInt(96) yields
     * 0 to 95.
     */
    public static String random() {
        Random r = new Random();
        StringBuilder sb = new StringBuilder();
        int i = 10;

        while (i > 0) {
            char c = (char)(r.nextInt(96) + 32);
            sb.append(c);
            i--;
        }

        return sb.toString();
    }
    public static void first_run(Context context){
        boolean firstRun   = context.getSharedPreferences("shared", Context.MODE_PRIVATE)
                .getBoolean("isFirstRun", true);
        // The key and the cleared flag are saved in one apply, so later calls skip this branch and
        // keep the same key.
        if (firstRun){
            String userkey = UUID.randomUUID().toString(); //new key for each one
            editor(context).putString("user_key",userkey).putBoolean("isFirstRun",false).apply();
        }
    }

    public static void set_user_name(Context context, String name){
        editor(context).putString(USER_NAME,name).apply();
    }

    public static String get_user_name(Context context){
        return shared(context).getString(USER_NAME,"مستخدم");
    }

    public static String getUserKey(Context context){
        return shared(context).getString("user_key","12345678");
    }

    public static SharedPreferences shared(Context context){
        return  context.getSharedPreferences("shared",Context.MODE_PRIVATE);
    }

    public static SharedPreferences.Editor editor(Context context){
        return shared(context).edit();
    }

    /**
     * Counts the whole days since an epoch-millisecond time, truncated toward zero: 36 hours ago
     * gives 1, and a future time gives zero or a negative count. A null argument throws when it is
     * unboxed.
     */
    public static int getDateDiff(Long modify){
        long diff = new Date().getTime() - modify;
        return (int)(diff / (1000L * 60  * 60 * 24));
    }


    public static String fromDate(final long modify){

        long diff = new Date().getTime() - modify;

        long seconds = diff / 1000;
        long minutes = seconds / 60;
        long hours = minutes / 60;
        long days = hours / 24;

        // The checks run from the largest unit down: 49 hours gives days 2 and "2 يوم", 30 hours
        // gives days 1 and the fixed one-day label, and 90 minutes gives "1 ساعة". A future time
        // makes every unit zero or negative, so it reaches the last branch.
        if (days > 1) {
            return days + " يوم";

        } else if (days == 1) {
            return "البارحة";

        } else if (hours >= 1) {
            return hours +" ساعة";

        } else if (minutes >= 1) {
            return minutes +" دقيقة";

        } else {
            return "أقل من دقيقة";

        }

    }

}
