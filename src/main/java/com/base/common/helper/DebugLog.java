/*
 * Empty stubs that take no arguments, so calls to them compile and do nothing.
 */
package com.base.common.helper;

/**
 * What is left of the debug logging: the release build logs nothing.
 */
public final class DebugLog {
    public static void e() {
    }

    public static void log() {
    }

    public static void trace() {
    }
}
