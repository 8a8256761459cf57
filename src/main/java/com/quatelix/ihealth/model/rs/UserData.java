package com.quatelix.ihealth.model.rs;

/**
 * The user's profile, as the server sends it and as the local user table keeps it (key userid).
 */
public class UserData {
    public String userid;
    public String username;
    /** Points. */
    public String integral;
    /** Head picture URL. */
    public String pic;
    /** 1 male, 2 female, 0 unset. */
    public int gender;
    /** cm; 0 unset. */
    public int height;
    /** kg; 0 unset. */
    public float weight;
    /** Birthday, yyyyMMdd. */
    public String age;
    public WeatherRecord weatherRecord;

    @Override
    public String toString() {
        return "UserData{userid=" + userid + ", username=" + username + ", integral=" + integral + ", pic=" + pic
                + ", gender=" + gender + ", height=" + height + ", weight=" + weight + ", age=" + age + "}";
    }
}
