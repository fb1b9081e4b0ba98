package com.garleza.app;

import com.garleza.app.goute.Config.BaseConfig;
import com.garleza.app.goute.Aspectjrt.OnClick.SingClickUntil;
import com.garleza.app.goute.LiveDataBus.MyLiveDataBus;
import com.garleza.app.goute.DataManager.DataManager;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.garleza.app.goute.Untils.ActivityUntils;
import com.garleza.backend.BackendServer;

import java.io.File;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;

/** Starts the backend replacement once per test JVM and points the app at it (Urls reads garleza.baseUrl). */
public final class TestBackend {
    private static String url;

    public static synchronized String start() {
        if (url == null) {
            try {
                url = new BackendServer().start();
            } catch (java.io.IOException e) {
                throw new IllegalStateException(e);
            }
            System.setProperty("garleza.baseUrl", url);
        }
        return url;
    }

    /** POSTs a JSON body to the replacement and returns the envelope. */
    public static JsonObject post(String path, String json) throws Exception {
        HttpURLConnection c = (HttpURLConnection) new URL(start() + path).openConnection();
        c.setRequestMethod("POST");
        c.setDoOutput(true);
        c.setRequestProperty("Content-Type", "application/json");
        try (OutputStream os = c.getOutputStream()) {
            os.write(json.getBytes(StandardCharsets.UTF_8));
        }
        try (InputStream in = c.getInputStream()) {
            return JsonParser.parseString(new String(in.readAllBytes(), StandardCharsets.UTF_8)).getAsJsonObject();
        }
    }

    /**
     * Logs a phone in against the replacement (SMS code from its store) and keeps the tokens the way
     * a finished login does (ActivityUntils.JumpActivityToMain), so the app starts logged in.
     * Returns the user id.
     */
    public static String login(String phone) throws Exception {
        post("api/sms/getSmsCode", "{\"mobile\":\"" + phone + "\"}");
        String code = BackendServer.store().lastSmsCode(phone);
        JsonObject tokens = post("api/user/login", "{\"mobile\":\"" + phone + "\",\"code\":\"" + code + "\"}")
                .getAsJsonObject("data");
        String userId = tokens.get("userId").getAsString();
        DataManager.getINSTAMCE().setTokesMsg(tokens.toString());
        DataManager.getINSTAMCE().initUserMMKV(userId);
        BaseConfig.USER_ID = userId;
        BaseConfig.IS_ALREADY_LOGIN = true;
        return userId;
    }

    /**
     * A test runs as a new process would: the app's singletons (fields INSTANCE / INSTAMCE of their
     * own type), the event bus, the click guard's last click and login state left by an earlier test
     * in this JVM are dropped, and the replacement starts again from its seed.
     */
    public static void freshProcess() throws Exception {
        start();
        BackendServer.resetStore();
        ActivityUntils.getINSTANCE().clearAllActivity();
        Field bus = MyLiveDataBus.class.getDeclaredField("bus");
        bus.setAccessible(true);
        ((java.util.Map<?, ?>) bus.get(MyLiveDataBus.get())).clear();
        Field lastClick = SingClickUntil.class.getDeclaredField("mLastClickTIme");
        lastClick.setAccessible(true);
        lastClick.setLong(null, 0);
        BaseConfig.USER_ID = "";
        BaseConfig.WX_USER_ID = null;
        BaseConfig.IS_ALREADY_LOGIN = false;
        BaseConfig.LOGIN_REFRESH_TIME = 0;
        File root = new File("target/classes");
        reset(root, new File(root, "com/garleza/app/goute"));
    }

    private static void reset(File root, File dir) throws Exception {
        File[] files = dir.listFiles();
        if (files == null) return;
        for (File f : files) {
            if (f.isDirectory()) {
                reset(root, f);
            } else if (f.getName().endsWith(".class") && !f.getName().contains("$")) {
                String name = root.toURI().relativize(f.toURI()).getPath().replace('/', '.').replace(".class", "");
                Class<?> c = Class.forName(name, false, TestBackend.class.getClassLoader());
                for (Field field : c.getDeclaredFields()) {
                    int m = field.getModifiers();
                    if (Modifier.isStatic(m) && !Modifier.isFinal(m) && field.getType() == c
                            && field.getName().startsWith("INSTA")) {
                        field.setAccessible(true);
                        field.set(null, null);
                    }
                }
            }
        }
    }
}
