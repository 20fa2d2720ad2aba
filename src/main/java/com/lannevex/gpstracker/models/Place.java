package com.lannevex.gpstracker.models;

import java.util.Locale;

/**
 * A place saved by the user: its name and the location it was saved at.
 */
public class Place {

    public String name;
    public double latitude;
    public double longitude;

    public Place(String name, double latitude, double longitude) {
        this.name = name;
        this.latitude = latitude;
        this.longitude = longitude;
    }

    /**
     * The location as shown to the user, for example "31.520400, 74.358700".
     */
    public String getLocationText() {
        return String.format(Locale.US, "%.6f, %.6f", latitude, longitude);
    }
}
