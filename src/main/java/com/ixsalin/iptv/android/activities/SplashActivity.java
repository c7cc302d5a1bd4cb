package com.ixsalin.iptv.android.activities;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Base64;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.ixsalin.iptv.android.MyApplication;
import com.ixsalin.iptv.android.models.RemoteConfigModel;
import com.ixsalin.iptv.android.utils.UtilMethods;
import com.the.world.tv.R;

import common.network.callback.RequestCallback;
import common.network.config.ConfigLoader;

import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;

import okhttp3.RequestBody;

import org.json.JSONException;
import org.json.JSONObject;

/** The launcher: loads the remote config from the config URL setting, saves it, then opens the login. */
public class SplashActivity extends AppCompatActivity {
    private static final String LOG_TAG = "SplashActivity";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        new ConfigLoader().load(this, getString(R.string.config_url), new RequestCallback() {
            @Override
            public void onPreExecute() {
            }

            @Override
            public HashMap<String, String> getHeaders() {
                return null;
            }

            @Override
            public RequestBody getRequestBody() {
                return null;
            }

            @Override
            public void onResponseStream(InputStream inputStream) {
            }

            @Override
            public void onResponse(String response) {
                handleConfigResponse(response, SplashActivity.this);
            }

            @Override
            public void onSuccess() {
                openLogin();
            }

            @Override
            public void onError(String error, int responseCode) {
                // The login still opens, with the config saved at an earlier start.
                UtilMethods.log(LOG_TAG, "config not loaded: " + error);
                Toast.makeText(SplashActivity.this, String.valueOf(error), Toast.LENGTH_LONG).show();
                openLogin();
            }
        }, null);
    }

    private void openLogin() {
        startActivity(new Intent(this, CustomLoginActivity.class));
        finish();
    }

    /**
     * Decodes the config body, Base64 enc_level times as the saved config says (on the first start nothing is
     * saved, so it is decoded until it reads as a JSON object), parses it and saves it through the preferences.
     */
    public static void handleConfigResponse(String response, Context context) {
        if (response == null) {
            return;
        }
        try {
            String json = response.trim();
            RemoteConfigModel saved = MyApplication.getRemoteConfig();
            if (saved != null && saved.getEnc_level() != -1) {
                for (long i = 0; i < saved.getEnc_level(); i++) {
                    json = decode(json);
                }
            } else {
                while (!json.isEmpty() && !isJsonObject(json)) {
                    json = decode(json);
                }
            }
            RemoteConfigModel config = new Gson().fromJson(json, RemoteConfigModel.class);
            if (config != null) {
                MyApplication.getInstance().getPrefManager().saveRemoteConfigJson(new Gson().toJson(config));
            }
        } catch (JsonParseException | IllegalArgumentException e) {
            UtilMethods.log(LOG_TAG, "config not read: " + e.getMessage());
        }
    }

    private static String decode(String text) {
        return new String(Base64.decode(text, Base64.DEFAULT), StandardCharsets.UTF_8).trim();
    }

    private static boolean isJsonObject(String text) {
        try {
            new JSONObject(text);
            return true;
        } catch (JSONException e) {
            return false;
        }
    }
}
