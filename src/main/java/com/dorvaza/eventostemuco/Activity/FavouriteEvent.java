package com.dorvaza.eventostemuco.Activity;

import android.app.Activity;

/**
 * The user's favourite events: only its title for now.
 */
public class FavouriteEvent extends Activity {
}
