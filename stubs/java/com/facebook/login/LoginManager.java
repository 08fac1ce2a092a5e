// Stand-in for Facebook's login, which can't be had here: logging out is only logged.
package com.facebook.login;

import android.util.Log;

public class LoginManager {

    private static final LoginManager instance = new LoginManager();

    public static LoginManager getInstance() {
        return instance;
    }

    public void logOut() {
        // Only logs, whereas Facebook's clears the login.
        Log.i("FacebookLogin", "logOut");
    }
}
