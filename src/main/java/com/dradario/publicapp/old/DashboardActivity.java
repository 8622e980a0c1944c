/*
 * Shows a toolbar above one fragment container and swaps fragments into that container through the
 * fragment manager's back stack. onCreate inflates the layout, then initViews2 binds the toolbar
 * that setLayoutMode reads, so setLayoutMode and replaceFragment must run only after onCreate.
 * replaceFragment makes the container visible, fills the parent with a transparent toolbar, then
 * replaces the fragment. clearFragments pops the stack and hides the container. The Back key is
 * consumed, so Back never leaves this screen.
 */
package com.dradario.publicapp.old;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.util.Log;
import android.util.TypedValue;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.dradario.publicapp.R;
import com.dradario.publicapp.base.BaseActivity_tool;

import listeners.FragmentInteractionListener;
import reporting.ErrorReportTask;

public class DashboardActivity extends BaseActivity_tool implements FragmentInteractionListener {


    Toolbar toolbar;
    TextView changeLanguageView;
    String tag = "DashboardActivity";
    private int count = 0;

    /**
     * A failure here is printed and sent through ErrorReportTask instead of being thrown, so
     * toolbar can stay null and the toolbar calls in setLayoutMode would then throw.
     */
    private void initViews2() {
        try {
            toolbar = (Toolbar) findViewById(R.id.toolbar);
            setSupportActionBar(toolbar);
            changeLanguageView = toolbar.findViewById(R.id.tool_bar_change_language);
        } catch (Exception e) {
            e.printStackTrace();
            ErrorReportTask excpT = new ErrorReportTask(getApplicationContext(), this.getClass().getName(), "initViews()", e);
            excpT.execute();
        }
    }

    public void setLayoutMode(int state) {

        //1 transparent container, top margin of the action bar height
        //2 container fills the parent
        //3 top margin of the action bar height
        //4 container fills the parent, transparent toolbar

        FrameLayout mainContainer = (FrameLayout) findViewById(R.id.mainContainer);
        // Each call first resets the container to the view background color and the toolbar to
        // white, so each mode sets only what differs. A state outside 1 to 4 keeps these defaults
        // and leaves the current layout params unchanged.
        mainContainer.setBackgroundColor(getResources().getColor(R.color.view_background_color));
        toolbar.setBackground(new ColorDrawable(Color.WHITE));

        if (state == 1) {
            mainContainer.setBackgroundColor(getResources().getColor(android.R.color.transparent));
            TypedValue typedValue = new TypedValue();
            int mActionBarSize;
            // If the theme has no actionBarSize, the margin becomes 0 and the container starts at
            // the top, under the toolbar.
            if (getTheme().resolveAttribute(android.R.attr.actionBarSize, typedValue, true))
                mActionBarSize = TypedValue.complexToDimensionPixelSize(typedValue.data, getResources().getDisplayMetrics());
            else
                mActionBarSize = 0;

            ViewGroup.MarginLayoutParams mlp = new RelativeLayout.LayoutParams(
                    WindowManager.LayoutParams.MATCH_PARENT,
                    WindowManager.LayoutParams.MATCH_PARENT
            );

            mlp.setMargins(0, mActionBarSize, 0, 0);
            mainContainer.setLayoutParams(mlp);
        } else if (state == 2) {
            mainContainer.setLayoutParams(new RelativeLayout.LayoutParams(
                    WindowManager.LayoutParams.MATCH_PARENT,
                    WindowManager.LayoutParams.MATCH_PARENT
            ));
        } else if (state == 3) {
            ViewGroup.MarginLayoutParams mlp = new RelativeLayout.LayoutParams(
                    WindowManager.LayoutParams.MATCH_PARENT,
                    WindowManager.LayoutParams.MATCH_PARENT
            );

            TypedValue typedValue = new TypedValue();
            int mActionBarSize;
            if (getTheme().resolveAttribute(android.R.attr.actionBarSize, typedValue, true))
                mActionBarSize = TypedValue.complexToDimensionPixelSize(typedValue.data, getResources().getDisplayMetrics());
            else
                mActionBarSize = 0;

            mlp.setMargins(0, mActionBarSize, 0, 0);
            mainContainer.setLayoutParams(mlp);
        } else if (state == 4) {
            RelativeLayout.LayoutParams mlp = new RelativeLayout.LayoutParams(
                    WindowManager.LayoutParams.MATCH_PARENT,
                    WindowManager.LayoutParams.MATCH_PARENT
            );

            // The toolbar is made transparent because the container now fills the parent, so
            // fragment content shows through behind the toolbar.
            toolbar.setBackground(new ColorDrawable(Color.TRANSPARENT));
            mainContainer.setLayoutParams(mlp);
        }
    }


    @Override
    public void onTitleChanged(String title) {
    }

    @Override
    public void onHomeReset() {

    }

    public void replaceFragment(Fragment fragment, boolean clearStack) {
        findViewById(R.id.mainContainer).setVisibility(View.VISIBLE);
        setLayoutMode(4);
        FragmentManager fragmentManager = getSupportFragmentManager();
        // This pops by the same name that addToBackStack uses below, so the new fragment starts
        // from a cleared stack instead of stacking on older entries.
        if (clearStack)
            fragmentManager.popBackStack("", FragmentManager.POP_BACK_STACK_INCLUSIVE);
        FragmentTransaction ft = fragmentManager.beginTransaction();
        ft.replace(R.id.mainContainer, fragment);
        // Every replacement adds a back-stack entry, and clearFragments counts these entries to
        // know how many times to pop.
        ft.addToBackStack("");
        ft.commit();
    }

    @Override
    public void clearFragments() {
        // The count is read once because popBackStack only queues the pop, so the entry count does
        // not drop while the loop runs. For example, with 3 entries the loop queues 3 pops and
        // then hides the container.
        int count = getSupportFragmentManager().getBackStackEntryCount();
        if (count > 0) {
            for (int i = 0; i < count; i++)
                getSupportFragmentManager().popBackStack();
        }
        findViewById(R.id.mainContainer).setVisibility(View.GONE);
    }

    @Override
    public void onScreenOpened(String titleId) {

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before initViews2 runs, or findViewById cannot find the toolbar.
        setContentView(R.layout.old_activity_main);
        initViews2();
        trackScreen("HomeScreen_Android");
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Returning true consumes Back, so the key never finishes the activity. Every other key
        // goes to the default handling.
        if (keyCode == event.KEYCODE_BACK) {
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onPointerCaptureChanged(boolean hasCapture) {
        // The capture change is only logged, at error level.
        Log.e(tag, "hasCapture" + hasCapture);
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    public void onUserInteraction() {
        super.onUserInteraction();
        // Each touch or key interaction is logged after the default handling runs.
        Log.e("App states", "App states onUserInteraction change");
    }


}
