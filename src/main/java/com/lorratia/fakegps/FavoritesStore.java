package com.lorratia.fakegps;

import android.content.SharedPreferences;

import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.List;

public final class FavoritesStore {

    public final SharedPreferences preferences;
    public final s2.d_2 gson;

    public FavoritesStore(MainActivity mainActivity) {
        // Mode 0 is Context.MODE_PRIVATE.
        SharedPreferences sharedPreferences = mainActivity.getSharedPreferences("lorratia_favorites", 0);
        j3.f_2.d(sharedPreferences, "getSharedPreferences(...)");
        this.preferences = sharedPreferences;
        this.gson = new s2.d_2();
    }

    public final List loadFavorites() {
        String json = this.preferences.getString("favorites_json", null);
        // A missing key and JSON that cannot be parsed return the same value, so callers cannot
        // tell the two apart.
        if (json == null) {
            return b3.l_2.a;
        }
        // The element class must be carried explicitly, because List.class alone loses it to
        // erasure.
        Type type = TypeToken.getParameterized(List.class, FavoriteLocation.class).getType();
        try {
            Object fromJson = this.gson.b(json, type);
            j3.f_2.d(fromJson, "fromJson(...)");
            List list = (List) fromJson;
            // pinned favorites first, then newest first
            SortComparator sortComparator = new SortComparator(0);
            return b3.d_2.c0(list, new ChainedComparator(0, sortComparator));
        } catch (Exception ignored) {
            return b3.l_2.a;
        }
    }

    /** The one place that writes "favorites_json". */
    public final void saveFavorites(List favorites) {
        this.preferences.edit().putString("favorites_json", this.gson.gson.toJson(favorites)).apply();
    }
}
