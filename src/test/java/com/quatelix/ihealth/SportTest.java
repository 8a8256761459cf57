package com.quatelix.ihealth;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.os.Looper;

import com.quatelix.ihealth.api.ApiClient;
import com.quatelix.ihealth.base.ResponseCallback;
import com.quatelix.ihealth.model.StepDetailBean;
import com.quatelix.ihealth.model.rs.UserData;
import com.quatelix.ihealth.step.StepService;
import com.quatelix.ihealth.utils.UserPrefs;

import org.junit.After;
import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowSensor;

import java.time.Duration;
import java.util.Arrays;
import java.util.SimpleTimeZone;
import java.util.TimeZone;

/**
 * Base of the sport tests: local time is put near 12:30, so that no test meets the 00:00-00:29
 * maintenance window or crosses an hour; helpers walk the phone and run the step service.
 */
public abstract class SportTest extends ServerTest {

    private TimeZone zone;
    protected Application app;

    @Before
    public void middayZone() {
        zone = TimeZone.getDefault();
        long offset = 750 - System.currentTimeMillis() / 60000 % 1440;
        TimeZone.setDefault(new SimpleTimeZone((int) (offset > 720 ? offset - 1440 : offset) * 60000, "midday"));
        app = RuntimeEnvironment.getApplication();
    }

    @After
    public void restoreZone() {
        TimeZone.setDefault(zone);
    }

    /** Shakes the phone: one reading at the low end, then n swings of the given size around gravity. */
    protected void swing(int n, float size) {
        SensorManager sm = (SensorManager) app.getSystemService(Context.SENSOR_SERVICE);
        Sensor sensor = sm.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
        float low = 9.8f - size / 2, high = 9.8f + size / 2;
        send(sm, sensor, low);
        for (int i = 0; i < n; i++) {
            send(sm, sensor, high);
            send(sm, sensor, low);
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static void send(SensorManager sm, Sensor sensor, float z) {
        shadowOf(sm).sendSensorEventToListeners(
                SensorEventBuilder.newBuilder().setSensor(sensor).setValues(new float[]{0, 0, z}).build());
    }

    /** Lets the main looper's clock run on, so that periodic tasks (the step task ticks every second) run. */
    protected static void pass(int seconds) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(seconds));
    }

    /** Signs this phone in as a visitor of the server, as the app's start does; answers the userid. */
    protected String visitor() {
        final String[] id = new String[1];
        ApiClient.loginVisitor("sport-test", new ResponseCallback<UserData>() {
            @Override
            public void onSuccess(UserData user) {
                UserPrefs.saveUserId(user.userid);
                id[0] = user.userid;
            }
        });
        waitUntil(() -> id[0] != null);
        return id[0];
    }

    /** Uploads hourly step items to the server as the app's report does (start_time, steps, energy, dis, times). */
    protected void upload(String userid, String... items) {
        StringBuilder list = new StringBuilder("[");
        for (String item : items) {
            String[] v = item.split(",");
            list.append(list.length() > 1 ? "," : "").append(String.format(
                    "{\"start_time\":\"%s\",\"steps\":\"%s\",\"energy\":\"%s\",\"dis\":\"%s\",\"times\":\"%s\"}",
                    (Object[]) Arrays.copyOf(v, 5)));
        }
        final boolean[] done = new boolean[1];
        ApiClient.post("/sport/report", ApiClient.params("userid", userid, "list", list + "]"), new ResponseCallback<Object>() {
            @Override
            public void onFinish(com.quatelix.ihealth.base.ResponseData data, String what) {
                done[0] = true;
            }
        });
        waitUntil(() -> done[0]);
    }

    /** Today's hourly detail as the server answers the app. */
    protected StepDetailBean serverDetail() {
        final StepDetailBean[] bean = new StepDetailBean[1];
        ApiClient.getStepsDetail(new ResponseCallback<StepDetailBean>() {
            @Override
            public void onSuccess(StepDetailBean detail) {
                bean[0] = detail;
            }
        });
        waitUntil(() -> bean[0] != null);
        return bean[0];
    }
}
