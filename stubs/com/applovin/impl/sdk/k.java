/*
 * Stand-in for the AppLovin SDK's core object (com.applovin.impl.sdk.k, an ad service's internals
 * that are not rebuilt here), with the members that com.applovin.impl.sdk.e.x calls: the user
 * id, two random tokens, settings (each answers its default) and the task queue.
 */
package com.applovin.impl.sdk;

import com.applovin.impl.sdk.c.b;
import com.applovin.impl.sdk.e.a;

import java.util.UUID;

public class k {
    private final String compassToken = UUID.randomUUID().toString();
    private final String applovinToken = UUID.randomUUID().toString();
    private final Tasks tasks = new Tasks();
    private String userId;

    /** The user id the app set, or null. */
    public String l() {
        return userId;
    }

    public String m() {
        return compassToken;
    }

    public String n() {
        return applovinToken;
    }

    public <T> T a(b<T> setting) {
        return setting.defaultValue;
    }

    public Tasks P() {
        return tasks;
    }

    /** Runs each task at once. */
    public static class Tasks {
        public void a(a task) {
            task.run();
        }
    }
}
