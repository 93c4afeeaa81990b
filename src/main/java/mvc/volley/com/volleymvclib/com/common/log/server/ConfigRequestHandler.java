/*
 * Reads a serialized LogConfig and, if isValid passes, installs it in LogConsts.logConfig and
 * saves the raw request bytes as Base64 in shared preferences. initConfig reads those bytes back
 * and installs them, so a config set earlier comes back after a restart. The stored value is read
 * only when initConfig is called.
 */
package mvc.volley.com.volleymvclib.com.common.log.server;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Base64;

import mvc.volley.com.volleymvclib.com.common.log.LogConfig;
import mvc.volley.com.volleymvclib.com.common.log.LogConsts;
import mvc.volley.com.volleymvclib.com.common.log.entity.ProtocolStruct;
import mvc.volley.com.volleymvclib.com.common.log.entity.RequestEntity;
import mvc.volley.com.volleymvclib.com.common.log.entity.ResponseEntity;
import mvc.volley.com.volleymvclib.com.common.system.MainApplication;

/**
 * Handles cmd 12: applies a LogConfig and keeps it in the LOG_CACHE preferences, from where
 * initConfig restores it when the service starts.
 */
public class ConfigRequestHandler implements RequestHandler {
    private static final String KEY_CONFIG = "key_log_config";

    /**
     * There is one shared instance, and the private constructor stops other code from creating
     * more.
     */
    public static final ConfigRequestHandler Instance = new ConfigRequestHandler();

    private ConfigRequestHandler() {
    }

    public void initConfig() {
        String saved = getPreferences().getString(KEY_CONFIG, null);
        if (saved != null) {
            // There is no isValid check here, because handleRequest stores only configs that have
            // passed it.
            LogConsts.logConfig = LogConfig.unmarshall(Base64.decode(saved, Base64.DEFAULT));
        }
    }

    @Override
    public ResponseEntity handleRequest(RequestEntity request) {
        LogConfig config = LogConfig.unmarshall(request.data);
        if (config.isValid()) {
            LogConsts.logConfig = config;
            // The raw request bytes are stored, not a config serialized again. commit writes at
            // once, so the value is saved before the reply is sent.
            getPreferences().edit().putString(KEY_CONFIG, Base64.encodeToString(request.data, Base64.DEFAULT)).commit();
        }
        // The same "OK" reply is sent whether the config was applied or rejected.
        byte[] responseData = "OK".getBytes();
        // The reply uses CMD_RESPONSE_LOG as its cmd, with a length equal to the reply data.
        return new ResponseEntity(new ProtocolStruct(LogConsts.CMD_RESPONSE_LOG, responseData.length), responseData);
    }

    private SharedPreferences getPreferences() {
        // Uses the application context, so it works without an Activity.
        return MainApplication.getContext().getSharedPreferences(LogConsts.LOG_PREFERENCE, Context.MODE_PRIVATE);
    }
}
