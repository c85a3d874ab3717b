/*
 * Base class for screens with an action bar title and an up arrow. initToolbar sets both, and
 * pressing the arrow finishes the screen.
 */
package com.fennotix.lxtb.view;

import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.view.MenuItem;

/**
 * 带标题栏的界面，标题栏左侧返回键关闭当前界面
 */
public class BaseActivity extends AppCompatActivity {

    public void initToolbar(int titleRes) {
        // Resolves the string resource and passes it to the String overload, so both overloads
        // behave the same.
        initToolbar(getString(titleRes));
    }

    public void initToolbar(String title) {
        ActionBar actionBar = getSupportActionBar();
        actionBar.setTitle(title);
        actionBar.setDisplayHomeAsUpEnabled(true);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The up arrow arrives as android.R.id.home. Returning true marks it handled, and all
        // other items get the default handling.
        if (item.getItemId() == android.R.id.home) {
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
