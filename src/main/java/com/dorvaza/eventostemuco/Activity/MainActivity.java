/*
 * Hosts a three-page pager: page 0 is an event list whose kind comes from the type field, page 1
 * is a plain Fragment and page 2 is ProfileFragment. On start it asks for coarse location and,
 * once granted, copies the network provider's last known coordinates into Constant_Api's static
 * fields. Picking a menu item looks up a type by the item id, rebuilds page 0 with it and returns
 * to page 0. Back goes to page 0 first when Method.onBackPress is set.
 */
package com.dorvaza.eventostemuco.Activity;

import android.Manifest;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationManager;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.Menu;
import android.view.MenuItem;

import com.dorvaza.eventostemuco.Fragment.ProfileFragment;
import com.dorvaza.eventostemuco.Fragment.SubCategoryFragment;
import com.dorvaza.eventostemuco.R;
import com.dorvaza.eventostemuco.Util.Constant_Api;
import com.dorvaza.eventostemuco.Util.Method;

/**
 * The start: a pager of the event list, the create-event page and the profile tab. The options
 * menu picks the list of page 0.
 */
public class MainActivity extends FragmentActivity {

    /**
     * Static so other classes can reach the pager. It refers to the pager of the most recently
     * created activity.
     */
    public static ViewPager viewPager;
    /**
     * Read each time page 0 is built, and stays "trending" until the menu replaces it.
     */
    private String type = "trending";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

        // Both paths end in location(): directly when the permission is already held, else from
        // onRequestPermissionsResult after a grant.
        if (checkSelfPermission(Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
            location();
        } else {
            // Request code 0 is not checked in the result callback, so any grant there triggers
            // location().
            requestPermissions(new String[]{Manifest.permission.ACCESS_COARSE_LOCATION}, 0);
        }

        viewPager = findViewById(R.id.viewPager_main);
        viewPager.setAdapter(new FragmentStatePagerAdapter(getSupportFragmentManager()) {
            @Override
            public Fragment getItem(int position) {
                if (position == 2) {
                    return new ProfileFragment();
                } else if (position == 1) {
                    // The create-event page: only its title for now.
                    return new Fragment();
                }
                // A category's id is its type too.
                Bundle bundle = new Bundle();
                bundle.putString("type", type);
                bundle.putString("categoryId", type);
                SubCategoryFragment subCategoryFragment = new SubCategoryFragment();
                subCategoryFragment.setArguments(bundle);
                return subCategoryFragment;
            }

            @Override
            public int getCount() {
                // Three pages match the three branches of getItem. page_title needs at least three
                // entries, or getPageTitle throws for the missing index.
                return 3;
            }

            @Override
            public CharSequence getPageTitle(int position) {
                return getResources().getStringArray(R.array.page_title)[position];
            }

            // Made anew when the menu picks another list.
            @Override
            public int getItemPosition(Object object) {
                // POSITION_NONE makes notifyDataSetChanged drop and recreate each page. That way
                // page 0 gets the new type instead of keeping its old arguments.
                return POSITION_NONE;
            }
        });
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Checks that the result array is not empty before reading the first grant.
        if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            location();
        }
    }

    private void location() {
        // Only the network provider's cached fix is used and no new fix is requested. A null
        // result leaves the previous coordinates in place.
        Location location = ((LocationManager) getSystemService(LOCATION_SERVICE)).getLastKnownLocation(LocationManager.NETWORK_PROVIDER);
        if (location != null) {
            Constant_Api.stringLatitude = String.valueOf(location.getLatitude());
            Constant_Api.stringLongitude = String.valueOf(location.getLongitude());
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        String[] titles = getResources().getStringArray(R.array.menu_title);
        for (int i = 0; i < titles.length; i++) {
            // The item id is the title's index, which onOptionsItemSelected uses to index
            // menu_type. menu_title and menu_type must line up entry for entry; for example, item
            // 3 selects menu_type[3].
            menu.add(Menu.NONE, i, i, titles[i]);
        }
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        type = getResources().getStringArray(R.array.menu_type)[item.getItemId()];
        viewPager.getAdapter().notifyDataSetChanged();
        // Jumps to page 0 so the newly picked list is the one on screen.
        viewPager.setCurrentItem(0);
        return true;
    }

    @Override
    public void onBackPressed() {
        // With the flag clear, back always leaves the activity, whatever page is showing.
        if (Method.onBackPress && viewPager.getCurrentItem() != 0) {
            viewPager.setCurrentItem(0);
        } else {
            super.onBackPressed();
        }
    }
}
