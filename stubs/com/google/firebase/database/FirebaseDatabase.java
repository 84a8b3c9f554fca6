/* Stand-in for Firebase Realtime Database (com.google.firebase:firebase-database, not served here): one
   in-memory tree per process. Nodes are TreeMaps (children in key order), leaves String/Long/Double/Boolean.
   A write applies at once; then every value listener on the written path, an ancestor or a descendant gets
   a snapshot of its own path, delivered on the main thread. */
package com.google.firebase.database;

import android.os.Handler;
import android.os.Looper;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.TreeMap;

public class FirebaseDatabase {
    private static final FirebaseDatabase INSTANCE = new FirebaseDatabase();
    // in ASCII order, so push keys compare like the times they encode
    private static final String PUSH_CHARS = "-0123456789ABCDEFGHIJKLMNOPQRSTUVWXYZ_abcdefghijklmnopqrstuvwxyz";

    private final List<Listening> listenings = new ArrayList<>();
    private final Random random = new Random();
    private Object root;
    private long lastPushTime;

    public static FirebaseDatabase getInstance() {
        return INSTANCE;
    }

    public DatabaseReference getReference() {
        return new DatabaseReference(this, "");
    }

    public DatabaseReference getReference(String path) {
        return getReference().child(path);
    }

    static void post(Runnable runnable) {
        new Handler(Looper.getMainLooper()).post(runnable);
    }

    // 8 characters of time (made strictly increasing) and 12 random ones
    synchronized String pushKey() {
        long time = Math.max(System.currentTimeMillis(), lastPushTime + 1);
        lastPushTime = time;
        char[] key = new char[20];
        for (int i = 7; i >= 0; i--) {
            key[i] = PUSH_CHARS.charAt((int) (time % 64));
            time /= 64;
        }
        for (int i = 8; i < 20; i++) {
            key[i] = PUSH_CHARS.charAt(random.nextInt(64));
        }
        return new String(key);
    }

    /**
     * Writes here never fail and reads are never refused, so onCancelled is never called. The real
     * database can reject either under its security rules and reports refused reads to
     * onCancelled.
     */
    synchronized void write(String path, Object value) {
        root = put(root, keys(path), 0, toData(value));
        for (Listening listening : listenings) {
            if (within(listening.path, path) || within(path, listening.path)) {
                deliver(listening);
            }
        }
    }

    synchronized void listen(String path, ValueEventListener listener, boolean keep) {
        Listening listening = new Listening(path, listener);
        if (keep) {
            listenings.add(listening);
        }
        deliver(listening);
    }

    synchronized void stopListening(String path, ValueEventListener listener) {
        for (Iterator<Listening> it = listenings.iterator(); it.hasNext(); ) {
            Listening listening = it.next();
            if (listening.path.equals(path) && listening.listener == listener) {
                listening.active = false;
                it.remove();
            }
        }
    }

    private void deliver(final Listening listening) {
        DataSnapshot live = new DataSnapshot(null, root).child(listening.path);
        final DataSnapshot snapshot = new DataSnapshot(live.getKey(), toData(live.getValue()));
        post(new Runnable() {
            @Override
            public void run() {
                if (listening.active) {
                    listening.listener.onDataChange(snapshot);
                }
            }
        });
    }

    private static boolean within(String path, String ancestor) {
        return ancestor.isEmpty() || path.equals(ancestor) || path.startsWith(ancestor + "/");
    }

    static String[] keys(String path) {
        return path.isEmpty() ? new String[0] : path.split("/");
    }

    // returns the node with value set at keys[i..]; nodes left empty disappear (null)
    @SuppressWarnings("unchecked")
    private static Object put(Object node, String[] keys, int i, Object value) {
        if (i == keys.length) {
            return value;
        }
        TreeMap<String, Object> map = node instanceof TreeMap ? (TreeMap<String, Object>) node : new TreeMap<String, Object>();
        Object child = put(map.get(keys[i]), keys, i + 1, value);
        if (child == null) {
            map.remove(keys[i]);
        } else {
            map.put(keys[i], child);
        }
        return map.isEmpty() ? null : map;
    }

    // a fresh copy of value as tree data: numbers as Long or Double, maps and objects' public fields as TreeMaps
    private static Object toData(Object value) {
        if (value == null || value instanceof String || value instanceof Boolean) {
            return value;
        }
        if (value instanceof Double || value instanceof Float) {
            return ((Number) value).doubleValue();
        }
        if (value instanceof Number) {
            return ((Number) value).longValue();
        }
        TreeMap<String, Object> map = new TreeMap<>();
        if (value instanceof Map) {
            for (Map.Entry<?, ?> entry : ((Map<?, ?>) value).entrySet()) {
                Object child = toData(entry.getValue());
                if (child != null) {
                    map.put(String.valueOf(entry.getKey()), child);
                }
            }
        } else {
            try {
                for (Field field : value.getClass().getFields()) {
                    Object child = Modifier.isStatic(field.getModifiers()) ? null : toData(field.get(value));
                    if (child != null) {
                        map.put(field.getName(), child);
                    }
                }
            } catch (IllegalAccessException e) {
                throw new RuntimeException(e);
            }
        }
        return map.isEmpty() ? null : map;
    }

    private static class Listening {
        final String path;
        final ValueEventListener listener;
        volatile boolean active = true;

        Listening(String path, ValueEventListener listener) {
            this.path = path;
            this.listener = listener;
        }
    }
}
