/* Stand-in for Jolyglot (io.victoralbertos.jolyglot), not served on Maven: the JSON speaker RxCache uses to write and read its records, backed by Gson. */
package io.victoralbertos.jolyglot;

import com.google.gson.Gson;

import java.lang.reflect.Type;

public class GsonSpeaker {

    private final Gson gson = new Gson();

    public GsonSpeaker() {
    }

    public String toJson(Object src) {
        return gson.toJson(src);
    }

    /** Reads json as typeOfT, which may be generic (e.g. a List of some class). */
    public <T> T fromJson(String json, Type typeOfT) {
        return gson.fromJson(json, typeOfT);
    }
}
