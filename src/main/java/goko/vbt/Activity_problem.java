/*
 * Collects an e-mail address and a problem description and posts them to the server as a problem
 * report. Pressing send disables the button and starts a background task. The task reads both
 * fields, posts them with a fixed app number, and records the response's success value.
 * onPostExecute then either closes the screen after a thank-you toast or re-enables the button so
 * the user can try again.
 */
package goko.vbt;

import android.app.Activity;
import android.content.Context;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

public class Activity_problem extends Activity {

    private EditText editText_email;
    private EditText editText_problem;
    private Button button_send;

    JSONParser jParser = new JSONParser();

    private String HOST;
    /**
     * Joined with the HOST string resource when the request is made.
     */
    private static String url_add_problem = "add_problem.php";

    String problem_mail;
    String problem_text;

    private static final String TAG_SUCCESS = "success";
    /**
     * Static; reset to 0 before each response is read, so a response without a "success" key
     * counts as a failure.
     */
    private static int success = 0;

    /**
     * Sent unchanged as the app parameter with every report.
     */
    private static int app = 3;
    Context context = this;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().setSoftInputMode(
                WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        setContentView(R.layout.activity_error);

        HOST = context.getResources().getString(R.string.HOST);

        editText_email = (EditText) findViewById(R.id.eT_email);
        editText_problem = (EditText) findViewById(R.id.eT_problem);
        button_send = (Button) findViewById(R.id.b_send);

        button_send.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // The button stays disabled until the answer, so a second tap sends no copy.
                button_send.setEnabled(false);
                new CreateNewProblem().execute();
            }
        });
    }

    class CreateNewProblem extends AsyncTask<String, String, String> {


        @Override
        protected void onPreExecute() {
            super.onPreExecute();

        }

        @Override
        protected String doInBackground(String... args) {

            // Both fields are read when the task runs, not when the button is pressed; empty text
            // is sent as it is, since nothing checks it.
            problem_mail = editText_email.getText().toString();
            problem_text = editText_problem.getText().toString();

            // Building Parameters
            List<NameValuePair> params = new ArrayList<>();
            params.add(new BasicNameValuePair("problem_mail", problem_mail));
            params.add(new BasicNameValuePair("problem_text", problem_text));
            params.add(new BasicNameValuePair("app", String.valueOf(app)));

            // getting JSON Object
            JSONObject json = jParser.makeHttpRequest(HOST +
                            url_add_problem, "POST", params);
            Log.d("Create Response", json.toString());

            success = 0;
            try {
                success = json.getInt(TAG_SUCCESS);

            } catch (JSONException e) {
                e.printStackTrace();
            }

            return null;
        }


        protected void onPostExecute(String file_url) {

            // Only a value of exactly 1 counts as sent; anything else, including the reset 0,
            // keeps the screen open with an error toast.
            if (success == 1) {
                Toast.makeText(getApplicationContext(), "Problem wurde gesendet! Danke.", Toast.LENGTH_SHORT).show();
                finish();
            }
            else{
                Toast.makeText(getApplicationContext(), "Fehler: bitte versuch es nochmal!", Toast.LENGTH_SHORT).show();
                // Pairs with the disabling in onClick, so a failed attempt can be retried with the
                // same text.
                button_send.setEnabled(true);
            }
        }
    }
}
