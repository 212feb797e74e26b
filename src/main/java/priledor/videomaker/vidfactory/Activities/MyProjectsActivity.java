/*
 * Shows the user's saved media in three swipeable tabs, for images, videos and audios, under a
 * toolbar used as the action bar. onCreate binds the views, installs the toolbar and links the tab
 * strip to the pager. It then fills a TabPagerAdapter page by page and attaches it last. The up
 * arrow and the back key share one exit path.
 */
package priledor.videomaker.vidfactory.Activities;

import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.os.StrictMode;
import android.view.MenuItem;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;

import androidx.appcompat.widget.Toolbar;
import androidx.viewpager.widget.ViewPager;

import androidx.appcompat.app.AppCompatActivity;

import com.google.android.material.tabs.TabLayout;

import app.media.list.TabPagerAdapter;
import app.home.buttons.AudioFragment;
import app.home.buttons.ImageFragment;
import app.home.buttons.VideoFragment;

import priledor.videomaker.vidfactory.R;

public class MyProjectsActivity extends AppCompatActivity {

    public FrameLayout adContainer;
    public TabLayout tabLayout;
    public ViewPager viewPager;


    public Toolbar toolbar;


    @Override
    public void onBackPressed() {
        // The dispatcher falls back to the framework's default back handling when no callback is
        // registered, so this does not recurse into itself.
        getOnBackPressedDispatcher().onBackPressed();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_projects);

        // Installs a VM policy with no detections enabled, which replaces the process's earlier VM
        // policy.
        StrictMode.setVmPolicy(new StrictMode.VmPolicy.Builder().build());

        adContainer = findViewById(R.id.myprojectsadcontainerID);
        tabLayout = findViewById(R.id.myprojectstablayoutID);
        viewPager = findViewById(R.id.myprojectsviewpagerID);


        // Tool Bar Code

        toolbar = findViewById(R.id.myprojectstoolbarID);
        setSupportActionBar(toolbar);


        // Status Bar Color Change, SDK 21 or above

        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP){

            Window window = this.getWindow();
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setStatusBarColor(Color.parseColor("#741559"));

        }


        // Linked before any adapter exists; the tab strip builds its tabs from the adapter's
        // titles once the adapter is set at the end.
        tabLayout.setupWithViewPager(viewPager);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        setTitle("My Projects");


        // fragmentList and titleList are parallel lists: index i of each describes the same page,
        // so every fragment added below is paired with its title.
        TabPagerAdapter tabPagerAdapter = new TabPagerAdapter(getSupportFragmentManager(), 0);

        ImageFragment imageFragment = new ImageFragment();
        tabPagerAdapter.fragmentList.add(imageFragment);
        tabPagerAdapter.titleList.add("My Images");

        VideoFragment videoFragment = new VideoFragment();
        tabPagerAdapter.fragmentList.add(videoFragment);
        tabPagerAdapter.titleList.add("My Videos");

        AudioFragment audioFragment = new AudioFragment();
        tabPagerAdapter.fragmentList.add(audioFragment);
        tabPagerAdapter.titleList.add("My Audios");

        viewPager.setAdapter(tabPagerAdapter);

    }


    // Activity Exit Code

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        if(item.getItemId() ==  android.R.id.home){

            // The up arrow takes the same path as the back key, and the result of the superclass
            // call is still returned.
            getOnBackPressedDispatcher().onBackPressed();
        }

        return super.onOptionsItemSelected(item);
    }
}
