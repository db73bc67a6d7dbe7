package com.cytazo.quikpass;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.design.widget.BottomNavigationView;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.View;

import com.cytazo.quikpass.fragment.EventFragment;
import com.cytazo.quikpass.fragment.PassNotValidatedFragment;
import com.cytazo.quikpass.fragment.PassValidatedFragment;
import com.cytazo.quikpass.fragment.UserInfoFragment;
import com.cytazo.quikpass.quiconnect.QuikConnectFragment;

/**
 * Home after sign-in: a toolbar, the tab content in R.id.fragment_container and a bottom
 * navigation with Events, Passes, QuikConnect and Account. The Passes tab is a pager of the
 * not validated and validated passes kept in this layout, under the fragment container.
 */
public class HomeActivity extends AppCompatActivity implements performcount {

    private Toolbar toolbar;
    private BottomNavigationView navigation;
    private View passesLayout;
    private ViewPager passesPager;
    private ViewPagerAdapter1 passesAdapter;
    private boolean passesShown;
    private Integer toolbarUnderPass;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_home);
        toolbar = (Toolbar) findViewById(R.id.home_toolbar);
        setSupportActionBar(toolbar);
        navigation = (BottomNavigationView) findViewById(R.id.home_navigation);
        passesLayout = findViewById(R.id.passes_layout);
        passesPager = (ViewPager) findViewById(R.id.passes_viewpager);

        navigation.setOnNavigationItemSelectedListener(new BottomNavigationView.OnNavigationItemSelectedListener() {
            @Override
            public boolean onNavigationItemSelected(@NonNull MenuItem item) {
                showTab(item.getItemId());
                return true;
            }
        });
        // A screen opened over the Passes tab hides it until Back returns to the tab. A pass has its
        // own toolbar: the home one is hidden under it, and leaving it restores that and the navigation.
        getSupportFragmentManager().addOnBackStackChangedListener(new FragmentManager.OnBackStackChangedListener() {
            @Override
            public void onBackStackChanged() {
                updatePassesVisibility();
                boolean pass = getSupportFragmentManager().findFragmentById(R.id.fragment_container) instanceof ViewPassFragment;
                if (pass && toolbarUnderPass == null) {
                    toolbarUnderPass = toolbar.getVisibility();
                    toolbar.setVisibility(View.GONE);
                } else if (!pass && toolbarUnderPass != null) {
                    toolbar.setVisibility(toolbarUnderPass);
                    navigation.setVisibility(View.VISIBLE);
                    toolbarUnderPass = null;
                }
            }
        });
        if (savedInstanceState == null) {
            showTab(R.id.navigation_events);
            // Screens outside home open one of its screens by naming the fragment, with its arguments.
            if (getIntent().hasExtra("fragment")) {
                getSupportFragmentManager().beginTransaction().add(R.id.fragment_container, Fragment.instantiate(this,
                        getIntent().getStringExtra("fragment"), getIntent().getExtras())).addToBackStack(null).commit();
            }
        }
    }

    /**
     * Shows a tab from its root: screens opened inside the previous tab are dropped and the
     * toolbar and navigation that some screens hide are shown again.
     */
    private void showTab(int itemId) {
        FragmentManager fm = getSupportFragmentManager();
        passesShown = itemId == R.id.navigation_passes;
        fm.popBackStackImmediate(null, FragmentManager.POP_BACK_STACK_INCLUSIVE);
        toolbar.setVisibility(View.VISIBLE);
        navigation.setVisibility(View.VISIBLE);
        updatePassesVisibility();

        Fragment fragment = null;
        if (itemId == R.id.navigation_events) {
            fragment = new EventFragment();
        } else if (itemId == R.id.navigation_quikconnect) {
            fragment = new QuikConnectFragment();
        } else if (itemId == R.id.navigation_account) {
            fragment = new UserInfoFragment();
        } else {
            showPasses();
        }
        FragmentTransaction ft = fm.beginTransaction();
        Fragment current = fm.findFragmentById(R.id.fragment_container);
        if (fragment != null) {
            ft.replace(R.id.fragment_container, fragment);
        } else if (current != null) {
            ft.remove(current);
        }
        ft.commit();
    }

    /**
     * The pager is built the first time; later visits reload both lists.
     */
    private void showPasses() {
        if (passesAdapter == null) {
            passesAdapter = new ViewPagerAdapter1(getSupportFragmentManager());
            passesAdapter.addFragment(PassNotValidatedFragment.newInstance(passesAdapter), PassNotValidatedFragment.TITLE);
            passesAdapter.addFragment(PassValidatedFragment.newInstance(), PassValidatedFragment.TITLE);
            passesPager.setAdapter(passesAdapter);
            ((TabLayout) findViewById(R.id.passes_tabs)).setupWithViewPager(passesPager);
        } else {
            ((PassNotValidatedFragment) passesAdapter.getItem(0)).onPassValidated();
        }
    }

    private void updatePassesVisibility() {
        boolean visible = passesShown && getSupportFragmentManager().getBackStackEntryCount() == 0;
        passesLayout.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    public Toolbar getToolbar() {
        return toolbar;
    }

    public View getNavigation() {
        return navigation;
    }

    /**
     * Called by the ticket screens after a pass is validated, on an instance they create
     * themselves; it has nothing of its own to update.
     */
    @Override
    public void performcount() {
    }
}
