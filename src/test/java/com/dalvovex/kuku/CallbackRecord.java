package com.dalvovex.kuku;

import com.dalvovex.kuku.libs.network.http.DefaultLoadDataCallback;
import com.google.gson.JsonElement;

import java.util.ArrayList;
import java.util.List;

/** Keeps what HttpHelper hands its callback. */
class CallbackRecord extends DefaultLoadDataCallback {
    final List<Object> results = new ArrayList<>();

    @Override
    public void onSucceeded(JsonElement data) {
        results.add(data);
    }

    @Override
    public void onFailed(int cmd, String msg) {
        results.add(cmd + " " + msg);
    }
}
