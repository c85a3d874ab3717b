/*
 * Sends a top-up request to the app server as a form-encoded POST and returns the data part of the
 * JSON reply. prepareToPay builds the form from amount, payType and sessionID, runs the call on
 * the shared OkHttpClient, and throws IOException for any non-2xx status. Otherwise it parses the
 * body into PayResult and unwraps its data.
 */
package com.fennotix.lxtb.client;

import android.util.Log;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.reflect.TypeToken;
import com.fennotix.lxtb.model.PayDataBase;
import com.fennotix.lxtb.model.PayResult;
import com.squareup.okhttp.FormEncodingBuilder;
import com.squareup.okhttp.OkHttpClient;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.RequestBody;
import com.squareup.okhttp.Response;

import java.io.IOException;

public class PayClient {

    /**
     * One client per PayClient instance, shared by every call made through it.
     */
    OkHttpClient client = new OkHttpClient();

    public PayDataBase prepareToPay(int amount, int payType,String sessionID) throws IOException {

        RequestBody body = new FormEncodingBuilder()
                .add("amount", "" + amount)
                .add("payType", "" + payType)
                .add("sessionID", sessionID)
                .build();

        Request request = new Request.Builder()
                .url("http://www.app-server.example/lxt/app/prepareToTopup")
                .post(body)
                .build();
        Log.e("smile", "PayClient ---- request.urlString() = " + request.urlString());
        Log.e("smile", "PayClient ---- body = " + body.toString());
        // execute() blocks until the reply arrives, so callers have to run prepareToPay off the
        // Android main thread.
        Response response = client.newCall(request).execute();
        if (!response.isSuccessful())
            throw new IOException("Unexpected code " + response);

        // Date fields in the reply are parsed as fourteen digits, year down to second, with no
        // separators.
        Gson gson = new GsonBuilder().setDateFormat("yyyyMMddHHmmss").create();
        // An OkHttp body can be read only once, so it is kept in rst for both logging and parsing.
        String rst = response.body().string();
        Log.e("smile", "PayClient ---- response = " + response);
        Log.e("smile", "PayClient ---- body = " + response.body());
        Log.e("smile", "PayClient ---- rst = " + rst);
        PayResult pay = gson.fromJson(rst, new TypeToken<PayResult>() {
        }.getType());
        return pay.getData();
    }

}
