/*
 * Gson serializer that writes a byte array as one JSON string of URL-safe Base64 with no line
 * breaks, so the matching deserializer decodes it back to the same bytes.
 */
package com.norvanex.modulewebgecko.webauthn;

import android.util.Base64;

import com.google.gson.JsonElement;
import com.google.gson.JsonPrimitive;
import com.google.gson.JsonSerializationContext;
import com.google.gson.JsonSerializer;

import java.lang.reflect.Type;

class PasskeyVault$2 implements JsonSerializer<byte[]> {
    @Override
    public JsonElement serialize(byte[] src, Type typeOfSrc, JsonSerializationContext context) {
        return new JsonPrimitive(Base64.encodeToString(src, Base64.URL_SAFE | Base64.NO_WRAP));
    }
}
