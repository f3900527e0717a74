/*
 * Signs a user in. The button POSTs the typed email and password as a form to the login URL, and
 * the callback reads the first "EVENT_APP" entry. A "success" other than "1" shows the server's
 * "msg" and stays on this screen. "1" stores the login flag, user id, name and picture through
 * Method's editor. It then either just finishes, when the static Method.loginBack is set, or
 * starts MainActivity and finishes.
 */
package com.dorvaza.eventostemuco.Activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.dorvaza.eventostemuco.R;
import com.dorvaza.eventostemuco.Util.Constant_Api;
import com.dorvaza.eventostemuco.Util.Method;

import cz.msebera.android.httpclient.Header;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Signs in against the API and stores the user. Returns to the screen that opened it when
 * Method.loginBack is raised, else opens MainActivity.
 */
public class Login extends Activity {

    /**
     * Created in onCreate before any click is possible, so the callback can use its editor and key
     * names.
     */
    private Method method;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);

        method = new Method(this);
        final EditText editText_email = findViewById(R.id.editText_email_login);
        final EditText editText_password = findViewById(R.id.editText_password_login);

        findViewById(R.id.button_login).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Fields are read at click time, and empty fields are sent as empty strings with
                // no local check.
                login(editText_email.getText().toString(), editText_password.getText().toString());
            }
        });
    }

    private void login(String email, String password) {
        AsyncHttpClient client = new AsyncHttpClient();
        client.post(Constant_Api.login, new RequestParams("email", email, "password", password), new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                try {
                    JSONObject object = new JSONObject(new String(responseBody)).getJSONArray("EVENT_APP").getJSONObject(0);
                    // Any value but "1" counts as a refusal, and the "msg" text is shown as it is.
                    if (!object.getString("success").equals("1")) {
                        Toast.makeText(Login.this, object.getString("msg"), Toast.LENGTH_SHORT).show();
                        return;
                    }
                    // commit() writes synchronously, so the preferences are stored before the next
                    // screen can read them.
                    method.editor.putBoolean(method.pref_login, true)
                            .putString(method.profileId, object.getString("user_id"))
                            .putString(method.userName, object.getString("name"))
                            .putString(method.userImage, object.getString("user_image"))
                            .commit();

                    // loginBack is a one-shot flag. Clearing it here means a later sign-in from
                    // elsewhere goes to MainActivity again.
                    if (Method.loginBack) {
                        Method.loginBack = false;
                    } else {
                        startActivity(new Intent(Login.this, MainActivity.class));
                    }
                    // finish() runs in both branches, removing the login screen from the back
                    // stack.
                    finish();
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                // Every HTTP or connection failure, including a non-2xx status, gets this same
                // message.
                Toast.makeText(Login.this, R.string.internet_connection, Toast.LENGTH_SHORT).show();
            }
        });
    }
}
