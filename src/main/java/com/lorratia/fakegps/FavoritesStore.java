/*
 * Persists the favorites list as one JSON string in the private lorratia_favorites preferences,
 * using Gson. loadFavorites parses that string and returns the list sorted pinned first, and
 * within each group by newest timestamp first. saveFavorites overwrites the whole string, so
 * callers must pass the complete list; nothing is merged with the stored value.
 */
package com.lorratia.fakegps;

import android.content.Context;
import android.content.SharedPreferences;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.List;

import kotlin.collections.CollectionsKt;
import kotlin.jvm.internal.Intrinsics;

public final class FavoritesStore {

    public final SharedPreferences preferences;
    public final Gson gson;

    public FavoritesStore(MainActivity mainActivity) {
        SharedPreferences sharedPreferences = mainActivity.getSharedPreferences("lorratia_favorites", Context.MODE_PRIVATE);
        Intrinsics.checkNotNullExpressionValue(sharedPreferences, "getSharedPreferences(...)");
        this.preferences = sharedPreferences;
        this.gson = new Gson();
    }

    public final List loadFavorites() {
        String json = this.preferences.getString("favorites_json", null);
        // No stored value yet means no favorites.
        if (json == null) {
            return CollectionsKt.emptyList();
        }
        Type type = TypeToken.getParameterized(List.class, FavoriteLocation.class).getType();
        try {
            Object fromJson = this.gson.fromJson(json, type);
            Intrinsics.checkNotNullExpressionValue(fromJson, "fromJson(...)");
            List list = (List) fromJson;
            // pinned favorites first, then newest first
            SortComparator sortComparator = new SortComparator(0);
            // Returns a new sorted list, so the order in which favorites were saved does not
            // affect the order returned.
            return CollectionsKt.sortedWith(list, new ChainedComparator(0, sortComparator));
        } catch (Exception ignored) {
            // Any parse, cast or sort failure is reported as an empty list, and the stored string
            // is left as it was.
            return CollectionsKt.emptyList();
        }
    }

    /** The one place that writes "favorites_json". */
    public final void saveFavorites(List favorites) {
        // apply updates the in-memory preferences at once and writes to disk in the background, so
        // a following loadFavorites already sees the new list.
        this.preferences.edit().putString("favorites_json", this.gson.toJson(favorites)).apply();
    }
}
