package com.drateno.mas.helper.model;

/**
 * An ad unit of a network in the backend's waterfall for an ad type, read from the configuration with gson (the
 * field names are the JSON keys): the network, the unit id, its price (eCPM) and how the price is set
 * ("auto", "manual", "bidding" or "client bidding").
 */
public class Yodo1MasNetworkPlacement {
    public String network = "";
    public String unit_id = "";
    /**
     * A placement without a price keeps 0, which sorts it after every unit with a positive price.
     */
    public double price;
    public String price_type = "";
}
