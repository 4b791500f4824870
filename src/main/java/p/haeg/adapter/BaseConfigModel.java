package p.haeg.adapter;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.mibefen.sdk.configuration.model.adnetworks.player.PlayerConfigOwner;
import com.mibefen.sdk.configuration.model.adnetworks.player.RefPlayerConfigBase;
import com.mibefen.sdk.engine.adformat.AdDataType;

import org.json.JSONObject;

import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

/**
 * Base of an ad network's config for one format: holds the section of the network's config that
 * the key names (json; null when the config has no such object) and builds the details from it in
 * initAllDetails, which runs at the end of this constructor, before the subclass's own fields are
 * initialised.
 * <p>
 * The base reads the player configs: "player", then the owner's lower-case name ("ad", "prebid"),
 * then the data type's ("json", "vast", "mraid").
 * <p>
 * Written in Java so that subclasses of either language keep their own "json", "config" or
 * "configJson" properties beside the base's field.
 */
public abstract class BaseConfigModel {

    @Nullable
    protected final JSONObject json;
    @Nullable
    private final String key;
    @NonNull
    private final Map<String, RefPlayerConfigBase> playerConfigs = new HashMap<>();

    public BaseConfigModel(@Nullable JSONObject config, @Nullable String key) {
        this.key = key;
        // Both config and key are needed. Without either, json is null and no player config is
        // found.
        this.json = config != null && key != null ? config.optJSONObject(key) : null;
        initAllDetails();
    }

    /**
     * The name of this config's section in the network's config, e.g. "banner".
     */
    @Nullable
    public String getKey() {
        return key;
    }

    /**
     * Builds every details object from json; subclasses that read more sections call super first.
     */
    public void initAllDetails() {
        // Cleared first, so a second call keeps no entry that json no longer has.
        playerConfigs.clear();
        JSONObject players = json != null ? json.optJSONObject("player") : null;
        // Without a "player" object the map stays empty, and getPlayerConfig returns null for
        // every pair.
        if (players == null) return;
        for (PlayerConfigOwner owner : PlayerConfigOwner.values()) {
            // Locale.US keeps the lower-casing fixed. In a Turkish locale "I" lowers to a dotless
            // i and the key would not match.
            JSONObject byOwner = players.optJSONObject(owner.name().toLowerCase(Locale.US));
            if (byOwner == null) continue;
            for (AdDataType adDataType : AdDataType.values()) {
                JSONObject playerJson = byOwner.optJSONObject(adDataType.name().toLowerCase(Locale.US));
                if (playerJson != null) {
                    playerConfigs.put(playerKey(adDataType, owner), new RefPlayerConfigBase(playerJson));
                }
            }
        }
    }

    /**
     * Null when the config names no player for this data type and owner.
     */
    @Nullable
    public RefPlayerConfigBase getPlayerConfig(@NonNull AdDataType adDataType, @NonNull PlayerConfigOwner owner) {
        return playerConfigs.get(playerKey(adDataType, owner));
    }

    @NonNull
    private static String playerKey(@NonNull AdDataType adDataType, @NonNull PlayerConfigOwner owner) {
        // Owner AD and data type VAST give "AD/VAST", filled from player > ad > vast.
        return owner.name() + "/" + adDataType.name();
    }
}
