// Stands in for a minified library class (Gson wrapper).
package s2;

import com.google.gson.Gson;

import java.lang.reflect.Type;

public final class d_2 {
    public final Gson gson = new Gson();

    public Object b(String json, Type type) {
        return this.gson.fromJson(json, type);
    }
}
