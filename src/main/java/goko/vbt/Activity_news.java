/*
 * Shows one news article. The title and the optional source and download URLs come from the
 * launching intent, while the article's paragraphs are fetched from the server by id. The
 * background task stores the response in static fields. onPostExecute then turns each element of
 * content's news array into a grey TextView appended to the lL_news container. The source and
 * download buttons open their URLs in another app through ACTION_VIEW.
 */
package goko.vbt;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Activity_news extends Activity {


    /**
     * These fields are static. They outlive this activity, and a later instance whose response
     * lacks a key sees the earlier instance's value (content is emptied before each response).
     */
    static JSONParser jParser = new JSONParser();
    int id_news;

    static JSONObject content = new JSONObject();

    Context context = this;

    LinearLayout lL_news;

    static int success;
    static String message;

    private static String url;
    private String source_news;
    private String url_download;

    private Button b_source;
    private Button b_download;

    static JSONArray news_array;
    private static JSONObject news_single;

    private String HOST;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_news);

        HOST = context.getResources().getString(R.string.HOST);

        Intent intent = getIntent();
        String name_news = intent.getStringExtra("name_news");
        // Falls back to 0 when the extra is missing; the value is sent to the server as the getID
        // parameter.
        id_news = intent.getIntExtra("id_news", 0);
        source_news = intent.getStringExtra("source_news");
        url_download = intent.getStringExtra("url_download");

        b_source = (Button) findViewById(R.id.b_source);

        // A button becomes visible only when its URL is a non-empty string, but its click listener
        // is attached either way.
        if(!source_news.equals("")){
            b_source.setVisibility(View.VISIBLE);
        }

        b_source.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {

                startActivity(new Intent(Intent.ACTION_VIEW).setData(Uri.parse(source_news)));
            }
        });

        b_download = (Button) findViewById(R.id.b_download);

        if(!url_download.equals("")){
            b_download.setVisibility(View.VISIBLE);
        }

        b_download.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {

                startActivity(new Intent(Intent.ACTION_VIEW).setData(Uri.parse(url_download)));
            }
        });

        TextView tV_name_news = (TextView) findViewById(R.id.tV_name_news);
        tV_name_news.setText(name_news);
        lL_news = (LinearLayout) findViewById(R.id.lL_news);

        // The fetch starts once from onCreate; the paragraphs are added when it returns.
        new Asynctask().execute();
    }


    class Asynctask extends AsyncTask<String, String, String> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();

        }

        @Override
        protected String doInBackground(String... args) {

            // getting JSON from URL
            List<NameValuePair> params = new ArrayList<>();
            // Built from the HOST string resource and the fixed script name on each run.
            url = HOST + "get_news.php";

            params.add(new BasicNameValuePair("getID", String.valueOf(id_news)));

            // Request and parsing happen in doInBackground, off the UI thread; views are touched
            // only later, in onPostExecute.
            JSONObject json = jParser.makeHttpRequest(url, "GET", params);

            Log.d("Create Response", json.toString());

            // Emptied first, so an answer without content shows no earlier article.
            content = new JSONObject();
            try {
                success = json.getInt("success");

                message = json.getString("message");

                content = json.getJSONObject("content");

            } catch (JSONException e) {
                e.printStackTrace();
            }

            return null;
        }

        protected void onPostExecute(String file_url) {

            // Bottom spacing between paragraphs is 8 dp converted to pixels by the screen density;
            // for example, density 1.5 gives 12 px and 2.0 gives 16 px, and the cast truncates any
            // fraction.
            int paddingDp = 8;
            float density = context.getResources().getDisplayMetrics().density;
            final int paddingPixel = (int) (paddingDp * density);

            try {

                // With no news key, including the emptied content after a failed response, the
                // exception skips the loop and the container is left as it was.
                news_array = content.getJSONArray("news");

                for (int i = 0; i < news_array.length(); i++) {

                    news_single = news_array.getJSONObject(i);

                    TextView valueTV = new TextView(context);
                    // A paragraph without text_article throws here; the catch stops the loop, so
                    // the paragraphs before it stay shown.
                    valueTV.setText(news_single.getString("text_article"));
                    valueTV.setPadding(0, 0, 0, paddingPixel);
                    valueTV.setTextColor(Color.parseColor("#736F6E"));
                    ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(
                            ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                    valueTV.setLayoutParams(params);
                    // Paragraphs are appended below any children already in the container, in
                    // array order.
                    lL_news.addView(valueTV);
                }

            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }
}
