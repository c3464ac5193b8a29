/*
 * Gson deserializer that reads a JSON string of URL-safe Base64 without line breaks and returns
 * the decoded bytes, using the same alphabet and flags as the matching serializer.
 */
package com.norvanex.modulewebgecko.webauthn;

import android.util.Base64;

import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonParseException;

import java.lang.reflect.Type;

class PasskeyVault$1 implements JsonDeserializer<byte[]> {
    @Override
    public byte[] deserialize(JsonElement json, Type typeOfT, JsonDeserializationContext context) throws JsonParseException {
        return Base64.decode(json.getAsString(), Base64.URL_SAFE | Base64.NO_WRAP);
    }
}
