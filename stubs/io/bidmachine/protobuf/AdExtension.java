// Stand-in for the BidMachine SDK's AdExtension protobuf message: how a BidMachine ad is rendered, as a list of
// phases, each with the ads (components) it shows, by name (e.g. "mraid") and source (the markup). The stand-in
// writes its bytes as UTF-8 JSON instead of protobuf; parseFrom reads what toByteArray wrote.
package io.bidmachine.protobuf;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class AdExtension {
    private final RenderingConfiguration renderingConfiguration;

    public AdExtension(RenderingConfiguration renderingConfiguration) {
        this.renderingConfiguration = renderingConfiguration;
    }

    public RenderingConfiguration getRenderingConfiguration() {
        return renderingConfiguration;
    }

    public byte[] toByteArray() {
        try {
            JSONArray phases = new JSONArray();
            for (Phase phase : renderingConfiguration.getPhasesList()) {
                JSONArray ads = new JSONArray();
                for (PhaseAd ad : phase.getAdsList()) {
                    ads.put(new JSONObject().put("name", ad.getName()).put("source", ad.getSource()));
                }
                phases.put(new JSONObject().put("ads", ads));
            }
            return new JSONObject().put("phases", phases).toString().getBytes(StandardCharsets.UTF_8);
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
    }

    /** @throws IllegalArgumentException if the bytes are not an AdExtension */
    public static AdExtension parseFrom(byte[] data) {
        try {
            JSONArray phases = new JSONObject(new String(data, StandardCharsets.UTF_8)).getJSONArray("phases");
            List<Phase> phasesList = new ArrayList<>();
            for (int i = 0; i < phases.length(); i++) {
                JSONArray ads = phases.getJSONObject(i).getJSONArray("ads");
                List<PhaseAd> adsList = new ArrayList<>();
                for (int j = 0; j < ads.length(); j++) {
                    JSONObject ad = ads.getJSONObject(j);
                    adsList.add(new PhaseAd(ad.getString("name"), ad.getString("source")));
                }
                phasesList.add(new Phase(adsList));
            }
            return new AdExtension(new RenderingConfiguration(phasesList));
        } catch (JSONException e) {
            // Generated protobuf parseFrom throws the checked InvalidProtocolBufferException; this
            // stub throws the unchecked IllegalArgumentException.
            throw new IllegalArgumentException("Not an AdExtension", e);
        }
    }

    public static class RenderingConfiguration {
        private final List<Phase> phasesList;

        public RenderingConfiguration(List<Phase> phasesList) {
            this.phasesList = Collections.unmodifiableList(new ArrayList<>(phasesList));
        }

        public List<Phase> getPhasesList() {
            return phasesList;
        }
    }

    public static class Phase {
        private final List<PhaseAd> adsList;

        public Phase(List<PhaseAd> adsList) {
            this.adsList = Collections.unmodifiableList(new ArrayList<>(adsList));
        }

        public List<PhaseAd> getAdsList() {
            return adsList;
        }
    }

    /** One ad of a phase: its renderer's name and its markup. */
    public static class PhaseAd {
        private final String name;
        private final String source;

        public PhaseAd(String name, String source) {
            this.name = name;
            this.source = source;
        }

        public String getName() {
            return name;
        }

        public String getSource() {
            return source;
        }
    }
}
