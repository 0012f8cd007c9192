package com.fenrevio.school;

import com.fenrevio.school.activity.MainActivity;
import com.fenrevio.school.dispose.Preference;
import com.fenrevio.school.dispose.http.Http;

import java.lang.reflect.Field;

/**
 * Robolectric starts this in place of MyApplication (it looks for "Test" + the manifest's class
 * name) and creates it anew for each test, while the app's static state lives on in the test JVM.
 * It clears that state first, as a fresh process would have it, then runs the app's own onCreate.
 */
public class TestMyApplication extends MyApplication {
    @Override
    public void onCreate() {
        try {
            clear(Preference.class, "preference2");
            clear(Http.class, "http");
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
        if (queue != null) {
            queue.stop();
            queue = null;
        }
        bitmapUtils = null;
        listArea.clear();
        listJobState.clear();
        listCycle.clear();
        listDefault.clear();
        listBank.clear();
        temporaryData.clear();
        MainActivity.jobMap.clear();
        MainActivity.systemMap.clear();
        super.onCreate();
    }

    private static void clear(Class<?> owner, String name) throws ReflectiveOperationException {
        Field field = owner.getDeclaredField(name);
        field.setAccessible(true);
        field.set(null, null);
    }
}
