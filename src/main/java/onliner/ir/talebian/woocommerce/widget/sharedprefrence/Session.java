package onliner.ir.talebian.woocommerce.widget.sharedprefrence;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The signed-in user and the theme colours, as the app's sign-in and theme screens store them in
 * the SharedPreferences file "session". Colours are hex without a leading '#'.
 */
public class Session {
    private final SharedPreferences prefs;

    public Session(Context context) {
        prefs = context.getSharedPreferences("session", Context.MODE_PRIVATE);
    }

    /** Null until a user has signed in. */
    public String getUserEmail() {
        return prefs.getString("userEmail", null);
    }

    /** Null until a user has signed in. */
    public String getUserToken() {
        return prefs.getString("userToken", null);
    }

    public String getNavigationBg() {
        return prefs.getString("navigationBg", "333333");
    }

    public String geticonsColor() {
        return prefs.getString("iconsColor", "FFFFFF");
    }
}
