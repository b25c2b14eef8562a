/*
 * Shows one of four fragments in containernew and switches between them from a bottom bar. The
 * current fragment is hidden and the chosen one is added or shown, so each fragment keeps its
 * state instead of being rebuilt. initFragment puts the home fragment in on first creation, or
 * recovers the fragments restored by the FragmentManager. The item listener creates the chosen
 * fragment on first use and passes it to switchContent. All three rely on isFragment always
 * pointing at the visible fragment, because that is the one hidden on the next switch.
 */
package com.example.booklassfreenovel;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.util.Log;
import android.view.MenuItem;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import com.example.booklassfreenovel.ui.BookFragment;
import com.example.booklassfreenovel.ui.dashboard.DashboardFragment;
import com.example.booklassfreenovel.ui.home.HomeFragment;
import com.example.booklassfreenovel.ui.notifications.NotificationsFragment;
import com.google.android.material.bottomnavigation.BottomNavigationItemView;
import com.google.android.material.bottomnavigation.BottomNavigationMenuView;
import com.google.android.material.bottomnavigation.BottomNavigationView;

import java.lang.reflect.Field;

public class MainActivityNavPagenew extends AppCompatActivity {

    private BottomNavigationView bottomNavigationView;
    private HomeFragment homeFragment;
    private NotificationsFragment secondFragment;
    private BookFragment fourFragment;
    private DashboardFragment fiveFragment;

    private Fragment isFragment;//记录当前正在显示的Fragment

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main_nav_pagenew);
        // This runs before the listener is attached, so isFragment is set before any tap can hand
        // it to switchContent as the side to hide.
        initFragment(savedInstanceState);
        bottomNavigationView = findViewById(R.id.bottomNav);
        disableShiftMode(bottomNavigationView);
        bottomNavigationView.setOnNavigationItemSelectedListener(mOnNavigationItemSelectedListener);

        getSupportActionBar().hide();   //去除页面的标题栏
    }

    public void initFragment(Bundle savedInstanceState) {
        //仅在首次创建时添加首页Fragment
        if (savedInstanceState == null) {
            FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
            if (homeFragment == null) {
                homeFragment = new HomeFragment();
            }
            isFragment = homeFragment;
            // Here replace is used rather than add, so anything already in the container is
            // removed; this path runs only without saved state.
            transaction.replace(R.id.containernew, isFragment).commit();
        } else {
            //重建时（如旋转屏幕）取回系统恢复的Fragment和正在显示的那个
            for (Fragment fragment : getSupportFragmentManager().getFragments()) {
                // Each restored fragment goes back into its field by type, so a later tap reuses
                // it instead of adding a second copy to the container.
                if (fragment instanceof HomeFragment) {
                    homeFragment = (HomeFragment) fragment;
                } else if (fragment instanceof NotificationsFragment) {
                    secondFragment = (NotificationsFragment) fragment;
                } else if (fragment instanceof BookFragment) {
                    fourFragment = (BookFragment) fragment;
                } else if (fragment instanceof DashboardFragment) {
                    fiveFragment = (DashboardFragment) fragment;
                }
                // The restored fragment that is not hidden becomes isFragment; if several are
                // visible, the last one in the manager's list wins.
                if (!fragment.isHidden()) {
                    isFragment = fragment;
                }
            }
        }
    }

    /**
     * Each case creates its fragment only on first use. Returning true marks the item as selected,
     * while any other id returns false and leaves the selection unchanged.
     */
    private BottomNavigationView.OnNavigationItemSelectedListener mOnNavigationItemSelectedListener = new BottomNavigationView.OnNavigationItemSelectedListener() {
        @Override
        public boolean onNavigationItemSelected(@NonNull MenuItem item) {
            switch (item.getItemId()) {
                case R.id.navigation_home:
                    if (homeFragment == null) {
                        homeFragment = new HomeFragment();
                    }
                    switchContent(isFragment, homeFragment);
                    return true;
                case R.id.navigation_notifications:
                    if (secondFragment == null) {
                        secondFragment = new NotificationsFragment();
                    }
                    switchContent(isFragment, secondFragment);
                    return true;
                case R.id.navigation_book:
                    if (fourFragment == null) {
                        fourFragment = new BookFragment();
                    }
                    switchContent(isFragment, fourFragment);
                    return true;
                case R.id.navigation_dashboard:
                    if (fiveFragment == null) {
                        fiveFragment = new DashboardFragment();
                    }
                    switchContent(isFragment, fiveFragment);
                    return true;
            }
            return false;
        }
    };

    public void switchContent(Fragment from, Fragment to) {
        // Tapping the item that is already shown does nothing, so no empty transaction is
        // committed.
        if (isFragment != to) {
            // isFragment changes at once, even though commit() applies the transaction later on
            // the main thread.
            isFragment = to;
            FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
            //先判断是否被add过
            if (!to.isAdded()) {
                //隐藏当前的fragment，add下一个到Activity中
                transaction.hide(from).add(R.id.containernew, to).commit();
            } else {
                //隐藏当前的fragment，显示下一个
                transaction.hide(from).show(to).commit();
            }
        }
    }

    //去除底部导航栏图标着色，并通过反射关闭位移模式
    @SuppressLint("RestrictedApi")
    public void disableShiftMode(BottomNavigationView view) {
        // The first child of the bar is cast to its menu view; the null tint there keeps the icon
        // colours.
        BottomNavigationMenuView menuView = (BottomNavigationMenuView) view.getChildAt(0);
        menuView.setIconTintList(null);
        menuView.updateMenuView();
        try {
            // The private field is set through reflection. If it is absent, the exception is
            // caught and logged, the item loop is skipped, and only the tint change remains.
            Field shiftMode = menuView.getClass().getDeclaredField("mShiftingMode");
            shiftMode.setAccessible(true);
            shiftMode.setBoolean(menuView, false);
            shiftMode.setAccessible(false);
            for (int i = 0; i < menuView.getChildCount(); i++) {
                BottomNavigationItemView item = (BottomNavigationItemView) menuView.getChildAt(i);
                // Each item's checked state is set again from its menu data, so the item views
                // refresh after the field change.
                item.setChecked(item.getItemData().isChecked());
            }
        } catch (NoSuchFieldException e) {
            Log.e("书奇云阅读", "手机网络错误，无法联网", e);
        } catch (IllegalAccessException e) {
            Log.e("书奇云阅读", "手机网络错误，无法联网", e);
        }
    }

}
