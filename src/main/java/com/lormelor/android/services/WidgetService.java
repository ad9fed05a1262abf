/*
 * Serves the widget list's rows by handing each request a BroadcastRemoteViewsFactory built from
 * the application context and the adapter intent, which carries the widget id.
 */
package com.lormelor.android.services;

import android.content.Intent;
import android.widget.RemoteViewsService;

import app.ui2.BroadcastRemoteViewsFactory;

public class WidgetService extends RemoteViewsService {
    @Override
    public RemoteViewsFactory onGetViewFactory(Intent intent) {
        return new BroadcastRemoteViewsFactory(getApplicationContext(), intent);
    }
}
