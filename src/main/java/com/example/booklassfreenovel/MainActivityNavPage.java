/*
 * Shows the main screen with a bottom menu. Each menu tap swaps the destination in
 * nav_host_fragment through a NavController, and the action bar is hidden once everything is
 * wired.
 */
package com.example.booklassfreenovel;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;
import androidx.navigation.NavController;
import androidx.navigation.Navigation;
import androidx.navigation.ui.AppBarConfiguration;
import androidx.navigation.ui.NavigationUI;

import com.google.android.material.bottomnavigation.BottomNavigationView;

public class MainActivityNavPage extends AppCompatActivity {

    /**
     * 底部主菜单栏
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_main_navpage);
        final BottomNavigationView navView = findViewById(R.id.nav_view);

        // 注意：每个菜单项的 Id 与每个片段的 Id 都必须匹配，以便 AppBarConfiguration 可以将它们与 NavController 正确关联
        AppBarConfiguration appBarConfiguration = new AppBarConfiguration.Builder(
                R.id.navigation_home, R.id.navigation_dashboard, R.id.navigation_notifications,R.id.navigation_book,R.id.navigation_ads)
                .build();
        // The controller can only be found after setContentView, because nav_host_fragment exists
        // only once the layout is inflated.
        NavController navController = Navigation.findNavController(this, R.id.nav_host_fragment);
        // The five ids given to the builder count as top-level destinations, so none of them shows
        // an up arrow.
        NavigationUI.setupActionBarWithNavController(this, navController, appBarConfiguration);
        NavigationUI.setupWithNavController(navView, navController);

        // Labels stay visible on every item, not only on the selected one.
        navView.setLabelVisibilityMode(BottomNavigationView.LABEL_VISIBILITY_LABELED);
        // A null tint list keeps each icon's own colours instead of recolouring them by checked
        // state.
        navView.setItemIconTintList(null);

        getSupportActionBar().hide();   //去除页面的标题栏
    }
}
