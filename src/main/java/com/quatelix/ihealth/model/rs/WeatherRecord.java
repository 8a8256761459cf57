package com.quatelix.ihealth.model.rs;

/**
 * The weather of a city from the server, shown by RsWeatherView.
 */
public class WeatherRecord {

    public String cityChn;
    public String weatherDesc;
    /** URL of the weather icon. */
    public String weatherIcon;
    public String temp;
    public String quality;
    public int pm25;
}
