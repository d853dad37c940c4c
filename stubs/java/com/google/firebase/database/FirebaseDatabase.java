// Stand-in for the Firebase Realtime Database class of this name (in-memory, one tree per process).
// The tree starts as the JSON file named by the system property "firebase.database.json", else
// empty. Stored maps are never changed (a write copies the maps on its path), so snapshots keep
// the data as it was. Every callback is posted to the main thread.
package com.google.firebase.database;

import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.TaskCompletionSource;

import org.json.JSONObject;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.*;

public class FirebaseDatabase {
    /** Keys that are 32-bit integers first, by value, then the rest as text. */
    private static final Comparator<String> KEY_ORDER = (a, b) -> {
        Long x = intKey(a), y = intKey(b);
        if (x != null && y != null) return x.compareTo(y);
        if (x != null || y != null) return x != null ? -1 : 1;
        return a.compareTo(b);
    };
    // In ASCII order and without digits, so push keys sort as made and never look like integers.
    private static final String PUSH_CHARS = "-ABCDEFGHIJKLMNOPQRSTUVWXYZ_abcdefghijklmnopqrstuvwxyz";
    private static FirebaseDatabase instance;

    private final List<Registration> registrations = new ArrayList<>();
    private Object root;
    private long lastPush;

    private FirebaseDatabase() {
        String file = System.getProperty("firebase.database.json");
        if (file == null) return;
        try {
            root = store(fromJson(new JSONObject(new String(Files.readAllBytes(Paths.get(file)), StandardCharsets.UTF_8))));
        } catch (Exception e) {
            throw new DatabaseException("Can't load " + file + ": " + e);
        }
    }

    public static synchronized FirebaseDatabase getInstance() {
        if (instance == null) instance = new FirebaseDatabase();
        return instance;
    }

    public DatabaseReference getReference() {
        return new DatabaseReference("");
    }

    /** keep is false for a single value event, which is not registered. */
    void listen(String path, Object listener, boolean child, boolean keep) {
        Registration r = new Registration(path, listener, child);
        if (keep) registrations.add(r);
        post(r, null, get(root, path), !keep);
    }

    void unlisten(String path, Object listener, boolean child) {
        registrations.removeIf(r -> r.path.equals(path) && r.listener == listener && r.child == child);
    }

    Task<Void> write(String path, Object value) {
        Object before = root;
        root = put(root, path.isEmpty() ? new String[0] : path.split("/"), 0, store(value));
        for (Registration r : registrations) {
            Object old = get(before, r.path), now = get(root, r.path);
            if (!Objects.equals(old, now)) post(r, old, now, false);
        }
        TaskCompletionSource<Void> done = new TaskCompletionSource<>();
        done.setResult(null);
        return done.getTask();
    }

    /** Wall-clock microseconds, made unique; new Date() as Robolectric fakes currentTimeMillis(). */
    String pushKey() {
        lastPush = Math.max(new Date().getTime() * 1000, lastPush + 1);
        char[] key = new char[12];
        long n = lastPush;
        for (int i = key.length - 1; i >= 0; i--, n /= PUSH_CHARS.length())
            key[i] = PUSH_CHARS.charAt((int) (n % PUSH_CHARS.length()));
        return new String(key);
    }

    /** Posts the events that a change of the listener's location from old to now calls for. */
    private void post(Registration r, Object old, Object now, boolean once) {
        new Handler(Looper.getMainLooper()).post(() -> {
            if (!once && !registrations.contains(r)) return; // removed meanwhile
            DatabaseReference ref = new DatabaseReference(r.path);
            if (!r.child) {
                ((ValueEventListener) r.listener).onDataChange(new DataSnapshot(ref, now));
                return;
            }
            ChildEventListener listener = (ChildEventListener) r.listener;
            Map<String, Object> before = children(old), after = children(now);
            for (Map.Entry<String, Object> e : before.entrySet())
                if (!after.containsKey(e.getKey()))
                    listener.onChildRemoved(new DataSnapshot(ref.child(e.getKey()), e.getValue()));
            String previous = null;
            for (Map.Entry<String, Object> e : after.entrySet()) {
                DataSnapshot child = new DataSnapshot(ref.child(e.getKey()), e.getValue());
                if (!before.containsKey(e.getKey())) listener.onChildAdded(child, previous);
                else if (!e.getValue().equals(before.get(e.getKey()))) listener.onChildChanged(child, previous);
                previous = e.getKey();
            }
        });
    }

    static Object get(Object node, String path) {
        for (String key : path.split("/"))
            if (!key.isEmpty()) node = children(node).get(key);
        return node;
    }

    @SuppressWarnings("unchecked")
    static Map<String, Object> children(Object node) {
        return node instanceof Map ? (Map<String, Object>) node : Collections.<String, Object>emptyMap();
    }

    private static Object put(Object node, String[] keys, int i, Object value) {
        if (i == keys.length) return value;
        Map<String, Object> map = new TreeMap<>(KEY_ORDER);
        map.putAll(children(node));
        Object child = put(map.get(keys[i]), keys, i + 1, value);
        if (child == null) map.remove(keys[i]);
        else map.put(keys[i], child);
        return map.isEmpty() ? null : map;
    }

    /** A value as stored: Integer becomes Long, maps are copied in key order, empty maps vanish. */
    private static Object store(Object value) {
        if (value instanceof Integer) return ((Integer) value).longValue();
        if (value == null || value instanceof String || value instanceof Long || value instanceof Double
                || value instanceof Boolean) return value;
        if (!(value instanceof Map)) throw new DatabaseException("Can't store a " + value.getClass().getName());
        Map<String, Object> map = new TreeMap<>(KEY_ORDER);
        for (Map.Entry<?, ?> e : ((Map<?, ?>) value).entrySet()) {
            Object child = store(e.getValue());
            if (child != null) map.put((String) e.getKey(), child);
        }
        return map.isEmpty() ? null : map;
    }

    /** org.json gives Integer, Long or Double for numbers; store() turns Integer into Long. */
    private static Object fromJson(Object json) {
        if (!(json instanceof JSONObject)) return json == JSONObject.NULL ? null : json;
        Map<String, Object> map = new HashMap<>();
        for (Iterator<String> keys = ((JSONObject) json).keys(); keys.hasNext(); ) {
            String key = keys.next();
            map.put(key, fromJson(((JSONObject) json).opt(key)));
        }
        return map;
    }

    private static final class Registration {
        final String path;
        final Object listener;
        final boolean child; // else a ValueEventListener

        Registration(String path, Object listener, boolean child) {
            this.path = path;
            this.listener = listener;
            this.child = child;
        }
    }

    private static Long intKey(String key) {
        if (!key.matches("0|-?[1-9]\\d{0,9}")) return null;
        long n = Long.parseLong(key);
        return n == (int) n ? n : null;
    }
}
