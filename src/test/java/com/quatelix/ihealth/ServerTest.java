package com.quatelix.ihealth;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.os.Looper;

import com.quatelix.ihealth.api.ApiClient;
import com.quatelix.ihealth.model.rs.UserData;
import com.quatelix.ihealth.mvp.BirthdayPresenter;
import com.quatelix.ihealth.mvp.view.BirthdayView;
import com.quatelix.ihealth.step.StepService;
import com.quatelix.ihealth.utils.UserPrefs;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowSensor;

import java.util.function.BooleanSupplier;

import server.BackendServer;

/**
 * Base of the tests that talk to the backend stand-in: a fresh server on 127.0.0.1 for each test, with
 * ApiClient pointed at it.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class ServerTest {

    protected BackendServer server;

    @Before
    public void startServer() throws Exception {
        server = BackendServer.start(0);
        ApiClient.setBaseUrl(server.baseUrl());
    }

    @After
    public void stopServer() {
        server.stop();
    }

    /** Runs the main looper until cond holds (replies arrive there), failing after about 5 s. */
    protected static void waitUntil(BooleanSupplier cond) {
        for (int i = 0; i < 250; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            if (cond.getAsBoolean()) {
                return;
            }
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
        throw new AssertionError("condition not met within 5 s");
    }

    /** Waits until the app starts an activity of cls (others started meanwhile are dropped); its intent. */
    protected static Intent waitForStart(Class<?> cls) {
        Intent[] found = new Intent[1];
        waitUntil(() -> {
            Intent i = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
            if (i != null && cls.getName().equals(i.getComponent().getClassName())) {
                found[0] = i;
            }
            return found[0] != null;
        });
        return found[0];
    }

    /** Registers phone on the server and logs the app in as that user, as the register page does; its userid. */
    protected String loginNewUser(String phone, String password) {
        ApiClient.getRegCode("reg", phone, null);
        waitUntil(() -> server.smsCodes.containsKey(phone));
        boolean[] done = new boolean[1];
        new BirthdayPresenter(RuntimeEnvironment.getApplication(), new BirthdayView() {
            @Override
            public void showProgress() {
            }

            @Override
            public void hideProgress() {
            }

            @Override
            public void handleData(UserData userData) {
            }

            @Override
            public void enterNextActivity() {
                done[0] = true;
            }
        }).register(password, server.smsCodes.get(phone), phone);
        waitUntil(() -> done[0]);
        return UserPrefs.getUserId();
    }

    /** Gives the phone an accelerometer; needed before the step service is created. */
    protected void addAccelerometer() {
        shadowOf((SensorManager) RuntimeEnvironment.getApplication().getSystemService(Context.SENSOR_SERVICE))
                .addSensor(ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER));
    }

    /** Creates and starts the step service as Android would, and hands its binder to whoever binds it. */
    protected ServiceController<StepService> startStepService() {
        Application app = RuntimeEnvironment.getApplication();
        ServiceController<StepService> controller = Robolectric.buildService(StepService.class).create().startCommand(0, 1);
        shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, StepService.class),
                controller.get().onBind(null));
        return controller;
    }

    /** Opens the main screen as the splash does, with the phone's accelerometer and step service there. */
    protected MainActivity openMain() {
        addAccelerometer();
        startStepService();
        return Robolectric.buildActivity(MainActivity.class).setup().get();
    }
}
