/*
 * Stand-in for andbase's AbStringHttpResponseListener (no registry serves andbase): the callbacks
 * of AbHttpUtil, all called on the UI thread.
 */
package com.ab.http;

public abstract class AbStringHttpResponseListener {
    public abstract void onStart();

    public abstract void onSuccess(int statusCode, String content);

    public abstract void onFailure(int statusCode, String content, Throwable error);

    public abstract void onFinish();
}
