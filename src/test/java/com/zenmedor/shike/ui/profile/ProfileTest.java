package com.zenmedor.shike.ui.profile;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.zenmedor.shike.AppTest;
import com.zenmedor.shike.BaseApplication;
import com.zenmedor.shike.data.password.AccountApi;

import org.json.JSONObject;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileOutputStream;

import static org.robolectric.Shadows.shadowOf;

/** Helpers of the profile tests: the user's own doings at the stand-in and profile loads. */
public abstract class ProfileTest extends AppTest {

    /** A request of the logged-in user to the stand-in, as the app sends it. */
    protected static JSONObject call(String url, String params) throws Exception {
        return new JSONObject(HttpHelper.httpGet(url, params));
    }

    protected static void withdraw(String amount) throws Exception {
        String payId = call("https://api.server.example/ucenter/payList", null).getJSONObject("ret_data")
                .getJSONArray("paymentRow").getJSONObject(0).getJSONArray("userpay").getJSONObject(0).getString("id");
        call("https://api.server.example/ucenter/withdraw_act", "amount=" + amount + "&user_pay_id=" + payId);
    }

    /** Logs in through the app's account logic. */
    protected static void login(String phone, String password) throws Exception {
        BaseApplication.setToken("");
        ((AccountApi) logic(AccountApi.class)).login(phone, password);
        waitFor(() -> !BaseApplication.getToken().isEmpty());
    }

    /** A small PNG on the device; returns its path. */
    protected static String picture(String name) throws Exception {
        File file = new File(RuntimeEnvironment.getApplication().getFilesDir(), name);
        Bitmap bitmap = Bitmap.createBitmap(48, 48, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(Color.BLUE);
        FileOutputStream out = new FileOutputStream(file);
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        out.close();
        return file.getAbsolutePath();
    }

    /** The texts of the views of a list row, joined with "|". */
    protected static String texts(View row, int... ids) {
        StringBuilder s = new StringBuilder();
        for (int id : ids) {
            s.append('|').append(((TextView) row.findViewById(id)).getText());
        }
        return s.substring(1);
    }

    protected static String text(Activity screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    protected static void type(Activity screen, int id, String text) {
        ((EditText) screen.findViewById(id)).setText(text);
    }

    protected static void click(Activity screen, int id) {
        screen.findViewById(id).performClick();
    }

    protected static boolean shown(Activity screen, int id) {
        return screen.findViewById(id).getVisibility() == View.VISIBLE;
    }

    /** The class name of the screen the activity started last. */
    protected static String started(Activity screen) {
        Intent next = shadowOf(screen).getNextStartedActivity();
        return next.getComponent() != null ? next.getComponent().getClassName() : next.getAction();
    }
}
