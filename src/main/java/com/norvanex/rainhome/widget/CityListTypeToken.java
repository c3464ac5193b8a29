/*
 * Subclassing TypeToken keeps the List<CityNode> type argument at runtime, so getType() tells Gson
 * the element type.
 */
package com.norvanex.rainhome.widget;

import com.google.gson.reflect.TypeToken;
import com.norvanex.rainhome.beans.CityNode;

import java.util.List;

class CityListTypeToken extends TypeToken<List<CityNode>> {

    final CityDataCallback callback;

    CityListTypeToken(final CityDataCallback callback) {
        this.callback = callback;
    }
}
