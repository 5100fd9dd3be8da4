/*
 * Receives an update's completion, failure and progress text messages.
 */
package com.braronex.updater;

public interface UpdaterCallback {
    public void updateComplete();
    public void updateFailed();
    public void updaterMsg(String msg);
}
