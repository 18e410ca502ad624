/*
 * Two outcomes: failure, or the chosen option plus the dialog's flag.
 */
package com.base.common.save;

/**
 * The save dialog's answer. notShowAgain is the dialog's flag, false while "don't show again" is
 * ticked.
 */
public interface SaveCallback {
    void onFailure();

    void onSave(SaveOption saveOption, boolean notShowAgain);
}
