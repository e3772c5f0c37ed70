package com.elvolia.net;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;

/**
 * Turns OkHttp's failure and reply callbacks into one onResponse(MyResponse) for subclasses.
 */
public abstract class MyCallback implements Callback {
    public abstract void onResponse(MyResponse response);

    @Override
    public void onFailure(Call call, IOException e) {
        // Network failures, cancellation included, arrive as the shared Error instance.
        this.onResponse(MyResponse.Error);
    }

    @Override
    public void onResponse(Call call, Response response) throws IOException {
        this.onResponse(new MyResponse(response));
        // MyResponse does not read the body of a non-200 reply, so it is closed here.
        if (response.code() != 200) response.close();
    }
}
