/*
 * Trampoline opened when a push notification is tapped. It takes the payload JSON from the intent
 * data URI or the "JMessageExtra" extra and parses it with Gson. A url is opened with an
 * ACTION_VIEW intent, falling back to MyWebViewActivity if that fails. With no payload or no url,
 * MainActivity opens; a parse failure opens PageActivity. onRestart redirects any return to this
 * screen to MainActivity.
 */
package com.garleza.app.goute.MVP.UI.Activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;

import androidx.appcompat.app.AppCompatActivity;

import com.google.gson.Gson;
import com.garleza.app.MainActivity;
import com.garleza.app.goute.Untils.logUntil;
import com.garleza.app.goute.entity.NoticeOpenJPushMsg;

//点击推送之后打开的中间页
public class NoticeClickActivity extends AppCompatActivity {
    private static final String TAG = "NoticeClickActivity";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Log.i(TAG, "onCreate: ===========>点击了");
        String jsonObject = null;
        // The data URI takes priority; the extras are read only when it is empty.
        if (getIntent().getData() != null) {
            //华为
            jsonObject = getIntent().getData().toString();
            Log.i(TAG, "onCreate: =========>华为：" + jsonObject);
        }
        if (TextUtils.isEmpty(jsonObject) && getIntent().getExtras() != null) {
            //其它平台的
            jsonObject = getIntent().getExtras().getString("JMessageExtra");
            Log.i(TAG, "onCreate: 其他平台的：：" + jsonObject);
        }
        try {
            // No payload at all counts as an ordinary launch and goes to MainActivity.
            if (TextUtils.isEmpty(jsonObject)) {
                startActivity(new Intent(this, MainActivity.class));
                finish();
                return;
            }
            Gson gson = new Gson();
            // Malformed JSON or a failure while reading the url falls through to the outer catch.
            NoticeOpenJPushMsg msg = gson.fromJson(jsonObject, NoticeOpenJPushMsg.class);
            String url = msg.getN_extras().getUrl();
            Log.i(TAG, "onCreate: url:::" + url);
            if (!TextUtils.isEmpty(url)) {
                //跳转第三方，尝试识别
                try {
                    // String.replace swaps every "https" in the url, not only the scheme, so that
                    // a matching app can claim the link.
                    if (url.contains("taobao") && url.contains("h5")) {
                        url = url.replace("https", "taobao");
                    }
                    Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
                            | Intent.FLAG_ACTIVITY_SINGLE_TOP
                            | Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT);
                    // This activity is not finished here, so coming back to it triggers onRestart.
                    startActivity(intent);
                } catch (Exception e) {
                    // 假设出现异常，谷图内部访问
                    MyWebViewActivity.startWebAct(this, String.valueOf(msg.getN_extras().getUrl()));
                }
            } else {
                Intent intent = new Intent(this, MainActivity.class);
                startActivity(intent);
                finish();
            }
        } catch (Exception e) {
            logUntil.e("数据格式出错", e);
            // PageActivity is started without finishing this screen, so onRestart later applies
            // here too.
            Intent intent = new Intent(this, PageActivity.class);
            startActivity(intent);
        }
    }


    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        logUntil.i("onrestart");
        // Any return to this still-live trampoline sends the user to MainActivity and closes it.
        startActivity(new Intent(this, MainActivity.class));
        finish();
    }

    @Override
    protected void onPause() {
        super.onPause();
        logUntil.i("onpause");
    }
}
