/*
 * Declares an Android service that refuses binding, because onBind returns null.
 */
package com.jallerex.homam.storiesfrombokhary2.Receivers;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

public class MyFirebaseInstanceIDService extends Service {

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
