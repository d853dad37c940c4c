// Stand-in for Firebase Cloud Messaging's FirebaseMessaging: Google's servers can't be had, so it
// keeps this device's topic subscriptions in memory, logs each change, and answers with a real
// Task whose listeners run on the main thread. A name that FCM refuses fails the Task.
package com.google.firebase.messaging;

import android.util.Log;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import java.util.HashSet;
import java.util.Set;

public class FirebaseMessaging {
    private static final FirebaseMessaging INSTANCE = new FirebaseMessaging();
    private final Set<String> topics = new HashSet<>();

    public static FirebaseMessaging getInstance() {
        return INSTANCE;
    }

    public Task<Void> subscribeToTopic(String topic) {
        return change(topic, true);
    }

    public Task<Void> unsubscribeFromTopic(String topic) {
        return change(topic, false);
    }

    private Task<Void> change(String topic, boolean subscribe) {
        if (topic == null || !topic.matches("[a-zA-Z0-9\\-_.~%]{1,900}"))
            return Tasks.forException(new IllegalArgumentException("Invalid topic name: " + topic));
        if (subscribe) topics.add(topic);
        else topics.remove(topic);
        Log.i("FirebaseMessaging", (subscribe ? "subscribed to " : "unsubscribed from ") + topic + ", topics: " + topics);
        return Tasks.forResult(null);
    }
}
