// Stand-in for Facebook's login SDK (see CallbackManager): the outcome of a log-in.
package com.facebook;

public interface FacebookCallback<RESULT> {
    void onSuccess(RESULT result);

    void onCancel();

    void onError(FacebookException error);
}
