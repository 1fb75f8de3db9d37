/*
 * Shows the user's cart as a list. onCreate sets the layout and starts a CartRequest. Its
 * doInBackground posts a URL-encoded form to General.HOST_ADDRESS and returns the raw body. Its
 * onPostExecute, back on the main thread, parses that body as JSON and fills cartList. Any
 * failure, from the network to a missing JSON key, is printed, and the list is left without an
 * adapter.
 */
package onliner.ir.talebian.woocommerce.pageAddToCard;

import android.os.AsyncTask;
import android.os.Bundle;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.net.URL;
import java.net.URLConnection;
import java.net.URLEncoder;
import java.util.ArrayList;

import onliner.ir.talebian.woocommerce.General;
import onliner.ir.talebian.woocommerce.R;
import onliner.ir.talebian.woocommerce.widget.sharedprefrence.Session;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * The cart screen. Posts its "action" extra ("retrive_cart" reads the cart) for the signed-in user
 * to General.HOST_ADDRESS and lists each line of the cart that the server answers with.
 */
public class ActivityAddToCard extends AppCompatActivity {
    private ListView cartList;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_to_card);
        cartList = findViewById(R.id.cart_list);
        new CartRequest().execute();
    }

    public class CartRequest extends AsyncTask {
        /**
         * Built together with the task in onCreate, so the preferences are opened on the main
         * thread before the request runs.
         */
        private Session session = new Session(ActivityAddToCard.this);

        @Override
        protected String doInBackground(Object[] params) {
            try {
                // A missing extra is sent as the text "null", since null + "" gives "null"; the
                // email below is sent the same way before anyone signs in.
                String data = URLEncoder.encode("action", "utf8") + "=" + URLEncoder.encode(getIntent().getStringExtra("action") + "", "utf8");
                // Both "kn" and "fa" send osa_lang=fa.
                data += "&" + URLEncoder.encode("osa_lang", "utf8") + "=" + URLEncoder.encode("" + General.locale.replace("kn", "fa"), "utf8");
                data += "&" + URLEncoder.encode("googleID", "utf8") + "=" + URLEncoder.encode(session.getUserEmail() + "", "utf8");
                data += "&" + URLEncoder.encode("master_vendor_id", "utf8") + "=" + URLEncoder.encode(General.master_vendor_id + "", "utf8");
                // As in AddToCard, a null token throws here and no request is sent.
                data += "&" + URLEncoder.encode("userToken", "utf8") + "=" + URLEncoder.encode(session.getUserToken(), "utf8");

                URLConnection conn = new URL(General.HOST_ADDRESS).openConnection();
                conn.setDoOutput(true);
                conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
                // 12 s limit on connecting only; reading has no limit set here.
                conn.setConnectTimeout(12000);

                OutputStreamWriter wr = new OutputStreamWriter(conn.getOutputStream());
                wr.write(data);
                wr.flush();
                wr.close();

                BufferedReader reader = new BufferedReader(new InputStreamReader(conn.getInputStream(), "utf8"));
                StringBuilder sb = new StringBuilder();
                String line;
                try {
                    while ((line = reader.readLine()) != null) {
                        // Lines are joined with no separator; JSON treats line breaks as plain
                        // whitespace, so parsing is unaffected.
                        sb.append(line);
                    }
                } finally {
                    reader.close();
                }
                return sb.toString();
            } catch (Exception e) {
                e.printStackTrace();
            }
            // Null tells onPostExecute that nothing was received.
            return null;
        }

        @Override
        protected void onPostExecute(Object o) {
            super.onPostExecute(o);
            if (o == null) {
                return;
            }
            try {
                // The raw AsyncTask hands the body over as Object; it is the String from
                // doInBackground.
                JSONObject jsonObject = new JSONObject((String) o);
                if (jsonObject.getBoolean("status")) {
                    // For example {"status":true,"data":{"items":[{"id":"42","quantity":1}]}}
                    // gives the one line "محصول 42 - تعداد 1".
                    JSONArray items = jsonObject.getJSONObject("data").getJSONArray("items");
                    ArrayList<String> lines = new ArrayList<>();
                    for (int i = 0; i < items.length(); i++) {
                        JSONObject item = items.getJSONObject(i);
                        lines.add("محصول " + item.getString("id") + " - تعداد " + item.getInt("quantity"));
                    }
                    cartList.setAdapter(new ArrayAdapter<>(ActivityAddToCard.this, android.R.layout.simple_list_item_1, lines));
                } else {
                    // When status is false, the server's error.message is shown as a toast and the
                    // list is left as it was.
                    Toast.makeText(ActivityAddToCard.this, jsonObject.getJSONObject("error").getString("message"), Toast.LENGTH_LONG).show();
                }
            } catch (Exception e) {
                // A body that isn't the expected JSON, or lacks a key, ends here with the list
                // unchanged.
                e.printStackTrace();
            }
        }
    }
}
