/*
 * Subclasses become request bodies by serializing their own fields to JSON with Gson.
 */
package com.jalmetec.rephael.solardroid.retrofit.http;

import com.google.gson.Gson;

public class HttpRequest {
    public String toJSONString(){
        Gson gson= new Gson();
        return gson.toJson(this);
    }
}
