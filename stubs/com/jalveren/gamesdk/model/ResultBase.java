// Stand-in for the host game bridge's result model (com.jalveren.gamesdk): code plus a message or a JSON data object.
package com.jalveren.gamesdk.model;

import org.json.JSONException;
import org.json.JSONObject;

public class ResultBase {

    private final int code;
    private final String msg;
    private final JSONObject data;

    public ResultBase(int code, String msg) {
        this.code = code;
        this.msg = msg;
        this.data = null;
    }

    public ResultBase(int code, JSONObject data) {
        this.code = code;
        this.msg = null;
        this.data = data;
    }

    public int getCode() {
        return code;
    }

    public String getMsg() {
        return msg;
    }

    public JSONObject getData() {
        return data;
    }

    /** JSON text: {"code":..,"msg":..} or {"code":..,"data":{...}}; a null msg or data is left out. */
    @Override
    public String toString() {
        try {
            JSONObject json = new JSONObject();
            json.put("code", code);
            if (msg != null) {
                json.put("msg", msg);
            }
            if (data != null) {
                json.put("data", data);
            }
            return json.toString();
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
    }
}
