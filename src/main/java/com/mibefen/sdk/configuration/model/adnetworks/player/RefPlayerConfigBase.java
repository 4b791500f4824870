package com.mibefen.sdk.configuration.model.adnetworks.player;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * How to find an ad's media player: the search depth inside the ad object ("md") and the package
 * names whose views are the player's ("pvpk"). Without a config: depth 0 and no packages.
 */
public class RefPlayerConfigBase {

    private final int md;
    @NonNull
    private final List<String> playerViewPackageKeys;

    public RefPlayerConfigBase() {
        this(null);
    }

    public RefPlayerConfigBase(@Nullable JSONObject json) {
        this.md = json != null ? json.optInt("md", 0) : 0;
        List<String> packages = new ArrayList<>();
        // An absent "pvpk", or one that is not an array, gives an empty list, never null.
        JSONArray array = json != null ? json.optJSONArray("pvpk") : null;
        if (array != null) {
            for (int i = 0; i < array.length(); i++) {
                // Entries that are not strings are added as text, so 5 becomes "5".
                packages.add(array.optString(i));
            }
        }
        // The list is read-only and the getter hands out this same list, so add() on it throws
        // UnsupportedOperationException.
        this.playerViewPackageKeys = Collections.unmodifiableList(packages);
    }

    public int getMd() {
        return md;
    }

    @NonNull
    public List<String> getPlayerViewPackageKeys() {
        return playerViewPackageKeys;
    }
}
