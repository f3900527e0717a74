package com.dorvaza.eventostemuco.Util;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.dorvaza.eventostemuco.InterFace.InterstitialAdView;

/**
 * The user's preferences with their key names, the network check and the row clicks.
 */
public class Method {

    /**
     * Static and shared by every screen. Login clears loginBack after use, and the tests reset
     * both flags before each test.
     */
    public static boolean loginBack = false;
    public static boolean onBackPress = false;

    public SharedPreferences pref;
    /**
     * One editor per Method. Its changes take effect only on commit() or apply().
     */
    public SharedPreferences.Editor editor;
    public String pref_login = "pref_login";
    public String userName = "userName";
    public String profileId = "profileId";
    public String userImage = "userImage";

    private InterstitialAdView interstitialAdView;

    public Method(Activity activity) {
        this(activity, null);
    }

    public Method(Activity activity, InterstitialAdView interstitialAdView) {
        this.interstitialAdView = interstitialAdView;
        // Every Method opens the same "eventostemuco" file, so what Login writes is what Profile
        // and the lists read.
        pref = activity.getSharedPreferences("eventostemuco", Context.MODE_PRIVATE);
        editor = pref.edit();
    }

    public static boolean isNetworkAvailable(Context context) {
        ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();
        // getActiveNetworkInfo() is null when no network is active, and this then returns false.
        return networkInfo != null && networkInfo.isConnected();
    }

    // No ad is shown (there is no ad SDK): the click passes straight on to the row's handler.
    public void interstitialAdShow(int position) {
        // Only for a Method built with a callback. The one-argument constructor leaves it null.
        interstitialAdView.position(position);
    }
}
