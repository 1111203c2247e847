/*
 * MainActivity hosts the music player's screen: a main content container, a sliding-up panel that
 * shows either a compact mini bar (collapsed) or a full player pager (expanded), and a side
 * navigation drawer. It reads playback state from static fields of SongService (currentSong,
 * mediaPlayer, isPaused) and sends commands through PlayerController or Intents to the service.
 * Other components push UI updates by posting the MSG_* codes to the static messageHandler. Each
 * handler case fans the update out to every added fragment of the matching types. The drawer lock
 * follows a shared rule: an expanded panel always locks it, and collapsing restores the lock to
 * menuLocked, which showFragment sets and popFragmentWithUnlock clears. A self-reposting Runnable
 * on uiHandler moves the two progress bars and the time labels every 100 ms.
 */
package com.bs.mp3player.ui.activity;

import android.annotation.SuppressLint;
import android.app.AlarmManager;
import android.app.Dialog;
import android.app.PendingIntent;
import android.content.Intent;
import android.graphics.PorterDuff;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.InputFilter;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.SwitchCompat;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.fragment.app.FragmentTransaction;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import music.player.app.chooser.ChooserFragment;
import music.player.app.database.PlaylistManager;
import app.player.PlayerController;
import app.ui.adapter.PlaylistAdapter;
import app.ui.fragment.AlbumFragment;
import app.ui.fragment.ArtistSongsFragment;
import app.ui.fragment.FavoriteFragment;
import app.ui.fragment.FolderSongsFragment;
import app.ui.fragment.GenreSongsFragment;
import app.ui.fragment.GenresFragment;
import app.ui.fragment.HomeFragment;
import app.ui.fragment.MiniPlayerFragment;
import app.ui.fragment.NowPlayingFragment;
import app.ui.fragment.PlayerFragment;
import app.ui.fragment.PlaylistDetailFragment;
import app.ui.fragment.QueueFragment;
import app.ui.fragment.SearchFragment;
import app.ui.fragment.SettingsFragment;
import app.ui.fragment.SongDetailFragment;
import app.ui.fragment.SongsFragment;
import app.ui.fragment.ThemeFragment;
import app.util.AdLoader;
import app.util.KeyboardUtils;
import app.util.LogUtils;
import app.util.MusicUtils;
import app.util.PrefsUtils;
import app.util.TimeFormatter;
import app.util.TintUtils;
import app.util.ToastUtil;
import com.yarolegovich.slidingrootnav.SlidingRootNav;
import com.yarolegovich.slidingrootnav.SlidingRootNavBuilder;

import com.bs.mp3player.bean.Playlist;
import com.bs.mp3player.bean.Song;
import com.bs.mp3player.bean.ThemeColors;
import com.bs.mp3player.equalizer.EqualizerDialog;
import com.bs.mp3player.receiver.AlarmReceiver;
import com.bs.mp3player.service.EdgeScreenService;
import com.bs.mp3player.service.SongService;
import com.bs.mp3player.ui.view.MySlidingUpPanelLayout;
import com.bsoft.core.AdManager;
import com.bsoft.core.AppCore;
import com.bsoft.core.BannerAd;
import com.bsoft.core.InterstitialAdHelper;
import com.bsoft.core.NavigationHelper;
import com.bumptech.glide.Glide;
import com.bumptech.glide.Priority;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.sothree.slidinguppanel.SlidingUpPanelLayout;
import com.viewpagerindicator.CirclePageIndicator;

import java.util.List;

import videoeditor2021.com.bts.editore.R;

/**
 * Acts as the click listener for every control registered in initViews and setListeners, and as
 * the slide listener of the sliding-up panel.
 */
public class MainActivity extends AppCompatActivity implements View.OnClickListener, SlidingUpPanelLayout.PanelSlideListener {
    /**
     * Collapsed, the panel shows the mini bar; expanded, it shows the slide pager. Back handling,
     * widget intents and onResume all read its state to decide visibility and the drawer lock.
     */
    private MySlidingUpPanelLayout slidingPanel;
    private View miniBarLayout, slidePagerLayout;
    private View bottomSlidePagerLayout;
    private TextView durationText;
    private TextView positionText;
    private SeekBar slideSeekBar;
    private ImageView miniBarImage;
    private TextView miniBarTitle;
    private TextView miniBarArtist;
    private ImageView miniBarPlayButton;
    private ProgressBar miniBarProgress;
    private ImageView alarmButton;
    private ImageView repeatButton;
    private ImageView shuffleButton;
    private ImageView favoriteButton;
    private ImageView slidePlayButton;
    private TextView slideTitleText;
    private TextView slideArtistText;
    private Dialog alarmDialog;
    /**
     * Built in setListeners, which runs after initViews and the first onNewIntent, so most callers
     * check it for null before posting or removing it on uiHandler.
     */
    private Runnable progressUpdater;
    /**
     * Set to true in onCreate; static so code outside the activity can read it without a reference
     * to this instance.
     */
    public static boolean isForeground = true;
    private CirclePageIndicator pageIndicator;
    private ViewPager slideViewPager;
    private SlidePagerAdapter pagerAdapter;
    private SlidingRootNav drawerMenu;
    private BannerAd adHelper;
    /**
     * Drawer lock wanted by the content container: showFragment sets it to true, and
     * popFragmentWithUnlock sets it to false. When the panel collapses, the drawer goes back to
     * this value instead of simply unlocking.
     */
    private boolean menuLocked = false;
    /**
     * Created during construction on the main thread, so the no-argument Handler binds to the main
     * looper, and progressUpdater runs where it may touch views.
     */
    private Handler uiHandler = new Handler();
    private View navigationDrawerParent;
    /**
     * Bundle key under which onSaveInstanceState records whether the drawer was open; initViews
     * reads it to reopen the drawer.
     */
    private static final String navigationStateKey = "SAVE_STATUS_NAVIGATION";
    /**
     * Stays false during onCreate's own call to onNewIntent and is set to true only afterwards,
     * which lets onNewIntent tell the launching intent apart from later ones.
     */
    private boolean isCreated = false;
    private InterstitialAdHelper interstitialAd = null;
    /**
     * Minutes picked in the sleep-timer dialog. It is seeded from preferences when the dialog
     * opens and kept at 1 or more by the seek bar listener.
     */
    private int sleepTimerMinutes = 0;
    /**
     * Static entry point through which other components reach the live activity. It is null before
     * createMessageHandler and after onDestroy, so senders must null-check it, as
     * addSongToPlaylist does.
     */
    public static Handler messageHandler = null;
    /**
     * Message codes dispatched in createMessageHandler's switch. There is no code 10, and any code
     * the switch does not list is ignored.
     */
    public static final int MSG_REFRESH_ALL = 1;
    public static final int MSG_SHOW_PLAY = 2;
    public static final int MSG_SHOW_PAUSE = 3;
    public static final int MSG_UPDATE_REPEAT = 4;
    public static final int MSG_UPDATE_SHUFFLE = 5;
    public static final int MSG_UPDATE_SONG_INFO = 6;
    public static final int MSG_UPDATE_PLAYLIST_FRAGMENTS = 7;
    public static final int MSG_UPDATE_FAVORITE = 8;
    public static final int MSG_REFRESH_PLAYLIST = 9;
    public static final int MSG_SHOW_PANEL = 11;
    public static final int MSG_REFRESH_PROGRESS = 12;
    public static final int MSG_SONG_CHANGED = 13;
    public static final int MSG_UPDATE_ALARM = 14;
    public static final int MSG_UPDATE_VISUALIZER = 15;
    public static final int MSG_UPDATE_AD = 16;
    public static final int MSG_STOP_PROGRESS = 17;
    public static final int MSG_APPLY_THEME = 18;

    @Override
    public void onClick(View v) {
        // Mini-bar and slide-pager controls go to PlayerController or to local dialogs. Drawer
        // entries open content fragments through showFragment or show dialogs.
        switch (v.getId()) {
            case R.id.imgPlayMinibar:
                // Mini-bar buttons do nothing until a song is loaded. The slide-pager buttons
                // further down call PlayerController without that check.
                if (SongService.currentSong != null) {
                    PlayerController.togglePlayPause(MainActivity.this);
                }
                break;
            case R.id.imgPreviousMinibar:
                if (SongService.currentSong != null) {
                    PlayerController.playPrevious(MainActivity.this);
                }
                break;
            case R.id.imgNextMinibar:
                if (SongService.currentSong != null) {
                    PlayerController.playNext(MainActivity.this);
                }
                break;
            case R.id.imgPreviousSlidePager:
                PlayerController.playPrevious(MainActivity.this);
                break;
            case R.id.imgNextSlidePager:
                PlayerController.playNext(MainActivity.this);
                break;
            case R.id.imgPlaySlidePager:
                PlayerController.togglePlayPause(MainActivity.this);
                break;
            case R.id.imgShuffleSlidePager:
                PlayerController.toggleShuffle(MainActivity.this);
                break;
            case R.id.imgRepeatSlidePager:
                PlayerController.changeRepeatMode(MainActivity.this);
                break;
            case R.id.imgFavoriteSlidePager:
                toggleFavorite();
                break;
            case R.id.imgAlarmSlidePager:
                showAlarmDialog();
                break;
            case R.id.imgAddPlaylistSlidePager:
                showAddToPlaylistDialog();
                break;
            case R.id.imgEqualizerSlidePager:
                openEqualizer();
                break;
            // AlbumFragment is told first that the playing list is opening. Then
            // NowPlayingFragment is added over the fragmentEqualizer container under its
            // class-name tag, which is where onBackPressed looks for it.
            case R.id.imgListPlayingSlidePager: {
                refreshPlayingFragment();
                addFragmentWithAnimation(R.id.fragmentEqualizer, new NowPlayingFragment());
            }
            break;
            case R.id.imgHideSlidePager:
                if (slidingPanel != null) {
                    // Collapsing restores the drawer lock to menuLocked. If a content fragment
                    // opened by showFragment is still showing, the drawer therefore stays locked.
                    if (slidingPanel.getPanelState() != SlidingUpPanelLayout.PanelState.COLLAPSED) {
                        slidingPanel.setPanelState(SlidingUpPanelLayout.PanelState.COLLAPSED);
                        if (drawerMenu != null)
                            drawerMenu.setMenuLocked(menuLocked);
                    }
                }
                break;
            case R.id.layoutPlayMiniBar: {
                // Tapping the mini bar expands the player, but only when SongService has a current
                // song.
                expandPlayer();
            }
            break;
            case R.id.layoutNavShare:
                AdLoader.shareApp(this);
                break;
            case R.id.layoutNavSeting:
                // showFragment locks the drawer while Settings or Theme is shown; the matching
                // back press unlocks it again through popFragmentWithUnlock.
                showFragment(R.id.myLayout, new SettingsFragment());
                break;
            case R.id.layoutNavTimer:
                showAlarmDialog();
                break;
            case R.id.layoutNavTheme:
                showFragment(R.id.myLayout, new ThemeFragment());
                break;
            case R.id.layoutNavVersion:
                showVersionDialog();
                break;
            case R.id.layoutNavMore:
                NavigationHelper.showMoreApps(getSupportFragmentManager());
                break;
        }
    }

    @SuppressLint("SetTextI18n")
    private void showVersionDialog() {
        // The dialog cannot be cancelled by back or outside taps, so only the OK label closes it.
        // The window animation style is set before show() so it applies to the first appearance.
        Dialog dialog = new Dialog(this);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.dialog_version);
        dialog.setCancelable(false);
        TextView name = dialog.findViewById(R.id.tv_dialog_version);
        name.setText(this.getString(R.string.version) + ": 1.0.2");
        TextView ok = dialog.findViewById(R.id.tvOkVersion);
        ok.setOnClickListener(v -> dialog.dismiss());
        Window window = dialog.getWindow();
        if (window != null) {
            window.getAttributes().windowAnimations = R.style.PauseDialogAnimation;
        }
        dialog.show();
    }

    @Override
    public void onBackPressed() {
        // Back is handled in priority order: overlays in the fragmentEqualizer container first,
        // then a panel that is not collapsed, then the fragment in the main container.
        try {

            // The same container is looked up three times, once per overlay type, because
            // equalizer, now-playing and search fragments are all added there.
            Fragment equalizerDialog = getSupportFragmentManager().findFragmentById(R.id.fragmentEqualizer);

            if (equalizerDialog instanceof EqualizerDialog) {
                popFragment(equalizerDialog);
                showInterstitialAd();
                return;
            }

            Fragment nowPlayingFragment = getSupportFragmentManager().findFragmentById(R.id.fragmentEqualizer);

            if (nowPlayingFragment instanceof NowPlayingFragment) {
                popFragment(nowPlayingFragment);
                // Shows the interstitial only when the current millisecond is even, so about half
                // of these back presses show it. For example, 1001 is odd and shows no ad, while
                // 1002 shows one.
                if (System.currentTimeMillis() % 2 == 0) {
                    showInterstitialAd();
                }
                return;
            }

            Fragment searchFragment = getSupportFragmentManager().findFragmentById(R.id.fragmentEqualizer);

            if (searchFragment instanceof SearchFragment) {
                popFragment(searchFragment);
                showInterstitialAd();
                return;
            }

            // Any panel state other than COLLAPSED, including one partly dragged, takes the back
            // press: the panel collapses and the drawer lock returns to menuLocked.
            if (slidingPanel != null) {
                if (slidingPanel.getPanelState() != SlidingUpPanelLayout.PanelState.COLLAPSED) {
                    slidingPanel.setPanelState(SlidingUpPanelLayout.PanelState.COLLAPSED);
                    if (drawerMenu != null)
                        drawerMenu.setMenuLocked(menuLocked);
                    return;
                }
            }

            // find the current fragment
            Fragment currentFragment = getSupportFragmentManager().findFragmentById(R.id.myLayout);

            // PlayerFragment is the root put in by replaceMainFragment. Back here first closes an
            // open drawer. Otherwise the interstitial is shown only when adHelper.show() returns
            // true. This branch never calls super.onBackPressed.
            if (currentFragment instanceof PlayerFragment) {
                // first close drawer menu
                if (drawerMenu != null && drawerMenu.isMenuOpened()) {
                    drawerMenu.closeMenu();
                } else {
                    if (adHelper.show()) {
                        showInterstitialAd();
                    }
                }
            } else if (currentFragment instanceof SettingsFragment) {
                // Content fragments are popped with the drawer unlocked. The ad rule differs by
                // type: always for settings, theme, album and chooser; about half the time for
                // artist, detail, songs, folder and genre; never for favorites.
                popFragmentWithUnlock(currentFragment);
                showInterstitialAd();
            } else if (currentFragment instanceof ThemeFragment) {
                popFragmentWithUnlock(currentFragment);
                showInterstitialAd();
            } else if (currentFragment instanceof AlbumFragment) {
                popFragmentWithUnlock(currentFragment);
                showInterstitialAd();
            } else if (currentFragment instanceof ArtistSongsFragment) {
                popFragmentWithUnlock(currentFragment);
                if (System.currentTimeMillis() % 2 == 0) {
                    showInterstitialAd();
                }
            } else if (currentFragment instanceof SongDetailFragment) {
                popFragmentWithUnlock(currentFragment);
                if (System.currentTimeMillis() % 2 == 0) {
                    showInterstitialAd();
                }
            } else if (currentFragment instanceof SongsFragment) {
                popFragmentWithUnlock(currentFragment);
                if (System.currentTimeMillis() % 2 == 0) {
                    showInterstitialAd();
                }
            } else if (currentFragment instanceof FolderSongsFragment) {
                popFragmentWithUnlock(currentFragment);
                if (System.currentTimeMillis() % 2 == 0) {
                    showInterstitialAd();
                }
            } else if (currentFragment instanceof GenreSongsFragment) {
                popFragmentWithUnlock(currentFragment);
                if (System.currentTimeMillis() % 2 == 0) {
                    showInterstitialAd();
                }
            } else if (currentFragment instanceof FavoriteFragment) {
                popFragmentWithUnlock(currentFragment);
            } else if (currentFragment instanceof ChooserFragment) {
                popFragmentWithUnlock(currentFragment);
                showInterstitialAd();
            } else if (currentFragment instanceof PlaylistDetailFragment) {
                // The playlist detail fragment is popped with popFragment, so the drawer lock and
                // menuLocked stay as they were.
                popFragment(currentFragment);
                showInterstitialAd();
            } else {
                // Any other fragment, or an empty container, gets the same treatment as the root
                // player fragment.
                if (drawerMenu != null && drawerMenu.isMenuOpened()) {
                    drawerMenu.closeMenu();
                } else {
                    if (adHelper.show()) {
                        showInterstitialAd();
                    }
                }
            }
        } catch (Exception e) {
            // Any exception from the steps above falls back to the framework's default back
            // behaviour, which pops the back stack or finishes the activity.
            super.onBackPressed();
        }
    }

    // ======= onCreate ===========
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // On API 19 and later the status bar is made translucent so the layout can draw behind it.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            Window w = getWindow();
            w.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        }
        // start SongService
        if (!AdLoader.isServiceRunning(this, SongService.class)) {
            startService(new Intent(this, SongService.class));
            // load the last played song
            SongService.currentSong = PlayerController.getLastSong(this);
        }
        MainActivity.isForeground = true;
        // Order matters from here on. initViews needs the content view. onNewIntent needs
        // slidingPanel and miniBarLayout from initViews. setListeners needs the views and creates
        // progressUpdater. The message handler is created last, and isCreated becomes true only
        // after the first onNewIntent.
        setContentView(R.layout.activity_main);

        // init views
        initViews(savedInstanceState);

        // onNewIntent
        onNewIntent(getIntent());

        // set listener for views
        setListeners();

        // create main activity handler
        createMessageHandler();

        // onCreate is called
        isCreated = true;

    }

    @Override
    protected void onDestroy() {
        // When the service is not paused, the sleep-timer preferences are reset to off and 1
        // minute.
        if (!SongService.isPaused) {
            // reset timer settings
            PrefsUtils.setTimerOn(getApplicationContext(), false);
            PrefsUtils.setTimerMinutes(getApplicationContext(), 1);
        }
        // release message handler
        if (MainActivity.messageHandler != null)
            MainActivity.messageHandler = null;
        // Removing the pending updater stops the 100 ms loop, which would otherwise keep posting
        // to this destroyed activity's views.
        if (uiHandler != null && progressUpdater != null)
            uiHandler.removeCallbacks(progressUpdater);
        // Releases the ad core and ad manager after the handlers are cleared and before the
        // framework's own teardown.
        AppCore.release();
        AdManager.getInstance().destroy();
        super.onDestroy();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Ordinary launches can carry a null intent or no action; both leave the screen as it is.
        if (intent == null)
            return;

        String action = intent.getAction();

        if (action == null)
            return;
        // Widget launches open the full player, but only when a song is loaded. The mini bar is
        // hidden and the drawer locked, as an expanded panel requires.
        if (action.equals("ACTION_WIDGET_BIG")
                || action.equals("ACTION_WIDGET_STANDARD")) {

            if (SongService.currentSong != null) {
                if (slidingPanel != null) {
                    slidingPanel.setPanelState(SlidingUpPanelLayout.PanelState.EXPANDED);
                    miniBarLayout.setVisibility(View.GONE);
                    if (drawerMenu != null)
                        drawerMenu.setMenuLocked(true);
                }
            }
        }

        // Opens settings only while isCreated is false, which is true only for onCreate's own
        // call. A later intent with this action therefore does nothing here.
        if (action.equals("ACTION_EDGE_MUSIC")) {
            if (!this.isCreated) {
                showFragment(R.id.myLayout, new SettingsFragment());
            }
        }
    }

    @Override
    protected void onResume() {
        // Resyncs the mini bar, buttons and alarm icon from the service's static state and
        // preferences, because messages may have been missed while the activity was in the
        // background.
        super.onResume();
        updateMiniBar();
        updateShuffleButton();
        updateRepeatButton();
        updateAlarmButton();
        // A panel restored in a non-collapsed state might not report a slide, so the mini bar is
        // hidden and the drawer locked here explicitly.
        if (slidingPanel != null)
            if (slidingPanel.getPanelState() != SlidingUpPanelLayout.PanelState.COLLAPSED) {
                miniBarLayout.setVisibility(View.GONE);
                if (drawerMenu != null)
                    drawerMenu.setMenuLocked(true);
            }
    }

    @Override
    protected void onSaveInstanceState(Bundle savedInstanceState) {
        super.onSaveInstanceState(savedInstanceState);
        // Stores whether the drawer is open. The builder in initViews also receives the saved
        // state, and initViews reopens the drawer when this flag is true.
        if (drawerMenu != null && drawerMenu.isMenuOpened())
            savedInstanceState.putBoolean(navigationStateKey, true);
        else
            savedInstanceState.putBoolean(navigationStateKey, false);
    }

    /**
     * pop fragment
     */
    private void popFragment(Fragment fragment) {
        // The tag is the fragment's class name, the same name showFragment,
        // addFragmentWithAnimation and replaceMainFragment give to addToBackStack. INCLUSIVE pops
        // that named entry as well as anything above it.
        String tag = fragment.getClass().getName();
        getSupportFragmentManager().popBackStack(tag, FragmentManager.POP_BACK_STACK_INCLUSIVE);
    }

    /**
     * replace fragment
     */
    private void replaceMainFragment(Fragment fragment) {
        // Replaces the main container's content and records it on the back stack under the class
        // name. initViews uses it to install PlayerFragment as the root.
        String tag = fragment.getClass().getName();
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.myLayout, fragment);
        transaction.addToBackStack(tag);
        transaction.commit();
    }

    /**
     * get fragment from ViewPager
     */
    public Fragment getSwitcherFragment(int position) {
        // FragmentPagerAdapter tags its pages "android:switcher:<pager id>:<position>". This
        // returns page 0 (Home), 1 (MiniPlayer) or 2 (Queue), or null if that page has not been
        // created yet.
        return getSupportFragmentManager().findFragmentByTag("android:switcher:" + R.id.viewPagerSliding + ":" + position);
    }

    /**
     * pop fragment with unlock navigation drawer
     */
    private void popFragmentWithUnlock(Fragment fragment) {
        // Clears both the drawer lock and menuLocked before popping, so a later panel collapse
        // leaves the drawer unlocked.
        drawerMenu.setMenuLocked(false);
        menuLocked = false;
        String tag = fragment.getClass().getName();
        getSupportFragmentManager().popBackStack(tag, FragmentManager.POP_BACK_STACK_INCLUSIVE);
    }

    /**
     * init views
     */
    @SuppressLint("SetTextI18n")
    private void initViews(Bundle savedInstanceState) {
        // PlayerFragment goes into the main container first, as the root that onBackPressed treats
        // specially.
        replaceMainFragment(new PlayerFragment());

        // Banner helper consulted on back presses from the root screen. Its builder receives
        // finish as a callback and is set neither full-screen nor cancelable.
        adHelper = new BannerAd.Builder(this, getString(R.string.native_admob_id), this::finish)
                .setFullScreen(false).setCancelable(false).build();
        AdLoader.loadBanner(this, findViewById(R.id.admobMain));
        initInterstitialAd();

        // inject() attaches the drawer menu layout to the activity, which is why the navigation
        // views below are found with findViewById only after this call.
        drawerMenu = new SlidingRootNavBuilder(this).withMenuOpened(false)
                .withMenuLocked(false).withSavedState(savedInstanceState).withMenuLayout(R.layout.layout_navigation_drawer).inject();

        // init views
        navigationDrawerParent = findViewById(R.id.parentNavigationDrawer);
        findViewById(R.id.layoutNavSeting).setOnClickListener(this);
        findViewById(R.id.layoutNavTimer).setOnClickListener(this);
        findViewById(R.id.layoutNavTheme).setOnClickListener(this);
        findViewById(R.id.layoutNavShare).setOnClickListener(this);
        findViewById(R.id.layoutNavMore).setOnClickListener(this);
        findViewById(R.id.layoutNavVersion).setOnClickListener(this);

        slidingPanel = findViewById(R.id.slidingUpPanel);
        miniBarLayout = findViewById(R.id.layoutPlayMiniBar);
        slidePagerLayout = findViewById(R.id.layoutSlidePager);
        bottomSlidePagerLayout = findViewById(R.id.layoutBottomSlidePager);

        positionText = findViewById(R.id.tvTimeStart);
        durationText = findViewById(R.id.tvTimeEnd);
        slideSeekBar = findViewById(R.id.seekBarSlidePager);
        // Registers this activity so onPanelSlide cross-fades the mini bar and the slide pager as
        // the panel moves.
        slidingPanel.addPanelSlideListener(this);


        // init view mini bar
        miniBarImage = findViewById(R.id.imgSongMinibar);
        miniBarTitle = findViewById(R.id.tvTitleSongMinibar);
        miniBarArtist = findViewById(R.id.tvArtistMinibar);
        miniBarPlayButton = findViewById(R.id.imgPlayMinibar);
        miniBarProgress = findViewById(R.id.progressMinibar);
        findViewById(R.id.imgNextMinibar).setOnClickListener(this);
        findViewById(R.id.imgPreviousMinibar).setOnClickListener(this);


        // init view in slide pager
        findViewById(R.id.imgHideSlidePager).setOnClickListener(this);
        findViewById(R.id.imgListPlayingSlidePager).setOnClickListener(this);
        findViewById(R.id.imgEqualizerSlidePager).setOnClickListener(this);
        findViewById(R.id.imgAddPlaylistSlidePager).setOnClickListener(this);
        findViewById(R.id.imgPreviousSlidePager).setOnClickListener(this);
        findViewById(R.id.imgNextSlidePager).setOnClickListener(this);
        favoriteButton = findViewById(R.id.imgFavoriteSlidePager);
        slidePlayButton = findViewById(R.id.imgPlaySlidePager);
        alarmButton = findViewById(R.id.imgAlarmSlidePager);
        repeatButton = findViewById(R.id.imgRepeatSlidePager);
        shuffleButton = findViewById(R.id.imgShuffleSlidePager);
        slideTitleText = findViewById(R.id.tvTitleSongSlidePager);
        slideArtistText = findViewById(R.id.tvArtistSlidePager);
        pageIndicator = findViewById(R.id.circle_page_indicator);
        slideViewPager = findViewById(R.id.viewPagerSliding);
        // Three pages are created by SlidePagerAdapter. Starting on page 1 puts the mini player in
        // the middle, and the indicator is bound only after the adapter is set.
        pagerAdapter = new SlidePagerAdapter(getSupportFragmentManager());
        slideViewPager.setAdapter(pagerAdapter);
        slideViewPager.setCurrentItem(1);
        pageIndicator.setViewPager(slideViewPager);
        // Selected TextViews let marquee ellipsizing, if the layout sets it, scroll long titles.
        slideTitleText.setSelected(true);
        miniBarTitle.setSelected(true);

        // Reopens the drawer when the saved flag says it was open before the activity was
        // recreated.
        if (savedInstanceState != null) {
            if (savedInstanceState.getBoolean(navigationStateKey, false))
                openDrawer();
        }
        // Runs last, once the drawer parent, mini bar and bottom bar views exist to receive theme
        // backgrounds.
        applyTheme();
    }

    /**
     * ViewPager adapter
     */
    private class SlidePagerAdapter extends FragmentPagerAdapter {
        /**
         * Pages are created once per position by FragmentPagerAdapter and later found again
         * through getSwitcherFragment.
         */
        SlidePagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            // The position-to-type mapping here is what refreshAllFragments and applyTheme rely on
            // when they cast pages 0 to 2. The null return is never reached because getCount is 3.
            switch (position) {
                case 0:
                    return new HomeFragment();
                case 1:
                    return new MiniPlayerFragment();
                case 2:
                    return new QueueFragment();
            }
            return null;
        }

        @Override
        public int getCount() {
            return 3;
        }
    }

    /**
     * add a fragment with animation
     */
    public void addFragmentWithAnimation(int layoutId, Fragment fragment) {
        // Adds rather than replaces, so the fragment underneath stays alive. slide_left animates
        // entry and slide_right animates the pop, with no exit or pop-enter animation.
        String tag = fragment.getClass().getName();
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        transaction.setCustomAnimations(R.anim.slide_left, 0, 0, R.anim.slide_right);
        transaction.add(layoutId, fragment);
        transaction.addToBackStack(tag);
        transaction.commit();
    }


    @Override
    public void onPanelSlide(View panel, float slideOffset) {
        // slideOffset runs from 0 (collapsed) to 1 (expanded). At 0.25 the mini bar is drawn at
        // alpha 0.75 and the slide pager at 0.25.
        miniBarLayout.setAlpha(1.0f - slideOffset);
        slidePagerLayout.setAlpha(slideOffset);

        // Only a fully expanded panel removes the mini bar from layout. Any smaller offset shows
        // it again so it can fade.
        if (slideOffset == 1.0f)
            miniBarLayout.setVisibility(View.GONE);
        else
            miniBarLayout.setVisibility(View.VISIBLE);
    }


    @Override
    public void onPanelStateChanged(View panel, final SlidingUpPanelLayout.PanelState previousState, SlidingUpPanelLayout.PanelState newState) {

    }

    /**
     * init add to playlist
     */
    private void showAddToPlaylistDialog() {
        // The current song is captured when the dialog opens. A track change while the dialog is
        // showing does not change which song gets added.
        Song song = SongService.currentSong;
        if (song == null)
            return;
        final Dialog dialog = new Dialog(this);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.dialog_list_playlist);
        View layoutCreatePlaylistDialog = dialog.findViewById(R.id.layoutCreatePlaylistDialog);
        RecyclerView rvPlaylistDialog = dialog.findViewById(R.id.rvListPlaylistDialog);
        // Playlists are read once per dialog; a playlist created elsewhere appears only when the
        // dialog is opened again.
        List<Playlist> playlistList = MusicUtils.getPlaylists(this);
        // Choosing a playlist closes the dialog and adds the captured song. The extra add callback
        // is left empty.
        PlaylistAdapter adapter = new PlaylistAdapter(this, playlistList, -123).setOnItemClickListener(
                new PlaylistAdapter.OnItemClickListener() {

                    @Override
                    public void onAddClick() {

                    }

                    @Override
                    public void onItemClick(Playlist item) {
                        dialog.dismiss();
                        addSongToPlaylist(item, song);
                    }
                });
        rvPlaylistDialog.setLayoutManager(new LinearLayoutManager(this));
        rvPlaylistDialog.setAdapter(adapter);

        // The create row closes this dialog and opens the name dialog for the same song, which
        // adds it to the new playlist on success.
        layoutCreatePlaylistDialog.setOnClickListener(v -> {
            dialog.dismiss();
            showCreatePlaylistDialog(song);
        });

        // show dialog
        Window window = dialog.getWindow();
        if (window != null) {
            window.getAttributes().windowAnimations = R.style.PauseDialogAnimation;
        }
        dialog.show();
    }

    /**
     * show create playlist dialog
     */
    private void showCreatePlaylistDialog(Song song) {
        final Dialog dialog = new Dialog(this);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.dialog_create_playlist);
        EditText edtPlaylist = dialog.findViewById(R.id.edtPlaylist);
        // The name filter from AdLoader limits which characters can be typed.
        edtPlaylist.setFilters(new InputFilter[]{AdLoader.nameFilter});
        TextView tvCancelDialogCPL = dialog.findViewById(R.id.tvPlaylistCancel);
        TextView tvOkDialogCPL = dialog.findViewById(R.id.tvPlaylistOk);

        tvCancelDialogCPL.setOnClickListener(v -> dialog.dismiss());
        tvOkDialogCPL.setOnClickListener(v -> {
            // The name is trimmed, so an entry of only spaces counts as empty and is rejected.
            String playlistName = edtPlaylist.getText().toString().trim();
            if (edtPlaylist.getText() == null || playlistName.isEmpty()) {
                // name is empty
                ToastUtil.show(this, getString(R.string.name_cannot_blank));
                return;
            }
            // Names longer than 100 characters are rejected, for example 101, and the dialog stays
            // open so the name can be edited.
            if (playlistName.length() > 100) {
                // name is too long
                ToastUtil.show(this, getString(R.string.file_name_too_long));
                return;
            }

            // createPlaylist returns "PLAYLIST_EXISTS", "PLAYLIST_CREATE_ERROR" or, in every other
            // case, the new playlist's id as text.
            String result = MusicUtils.createPlaylist(this, playlistName);
            switch (result) {
                // A duplicate name keeps the dialog open so another name can be entered.
                case "PLAYLIST_EXISTS":
                    // playlist exists
                    ToastUtil.show(this, getString(R.string.playlist_exits));
                    break;
                case "PLAYLIST_CREATE_ERROR":
                    // can not create playlist
                    dialog.dismiss();
                    ToastUtil.show(this, getString(R.string.error));
                    break;
                // The result is parsed as the new id, the keyboard is hidden, and the song is
                // added right away to a Playlist built from that name and id.
                default:
                    dialog.dismiss();
                    KeyboardUtils.hideKeyboard(this, edtPlaylist);
                    // add song to playlist
                    Playlist playlist = new Playlist(playlistName, Long.parseLong(result));
                    addSongToPlaylist(playlist, song);
                    break;
            }
        });

        Window window = dialog.getWindow();
        if (window != null) {
            window.getAttributes().windowAnimations = R.style.PauseDialogAnimation;
        }
        dialog.show();
    }

    /**
     * add song to playlist
     */
    private void addSongToPlaylist(Playlist playlist, Song song) {
        // add song to playlist
        PlaylistManager playlistManager = new PlaylistManager(this);
        // The manager is opened just for this one add and closed after the result is handled.
        playlistManager.open();
        String result = playlistManager.addSong(MainActivity.this, song, playlist.getId());
        // addSong reports "ADD_SONG_ERROR", "ADD_SONG_AVAILABLE" when the song is already in the
        // list, or another value on success.
        switch (result) {
            case "ADD_SONG_ERROR":
                ToastUtil.show(this, getString(R.string.error));
                break;
            case "ADD_SONG_AVAILABLE":
                ToastUtil.show(this, getString(R.string.song_available_playlist));
                break;
            default:
                // update playlist fragments
                if (MainActivity.messageHandler != null)
                    MainActivity.messageHandler.sendEmptyMessage(MainActivity.MSG_REFRESH_PLAYLIST);
                ToastUtil.show(this, getString(R.string.added_playlist));
                break;
        }
        playlistManager.close();
    }

    /**
     * show a fragment in a container
     */
    public void showFragment(int layoutId, Fragment fragment) {

        // Closes an open drawer and locks it while the content fragment is shown. menuLocked
        // records this, so collapsing the player panel keeps the drawer locked.
        if (drawerMenu != null) {
            if (drawerMenu.isMenuOpened())
                drawerMenu.closeMenu();
            drawerMenu.setMenuLocked(true);
            menuLocked = true;
        }
        // The class-name tag is what popFragment and popFragmentWithUnlock later pass to
        // popBackStack.
        String tag = fragment.getClass().getName();
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        transaction.setCustomAnimations(R.anim.slide_left, 0, 0, R.anim.slide_right);
        transaction.add(layoutId, fragment);
        transaction.addToBackStack(tag);
        transaction.commit();

    }

    /**
     * open equalizer
     */
    private void openEqualizer() {
        // If any of the service's audio effects is missing, an error is shown and the service is
        // asked to rebuild them with ACTION_REFRESH_EQUALIZER. The user must tap again afterwards.
        if (SongService.equalizer == null || SongService.bassBoost == null || SongService.virtualizer == null) {
            Toast.makeText(MainActivity.this, getString(R.string.error), Toast.LENGTH_SHORT).show();
            Intent intent = new Intent(MainActivity.this, SongService.class);
            startService(intent.setAction("ACTION_REFRESH_EQUALIZER"));
            return;
        }
        // Querying band 0's centre frequency tests that the equalizer still works. If it throws,
        // an error is shown and the equalizer screen is not opened.
        try {
            LogUtils.log("afafaffaf== " + SongService.equalizer.getCenterFreq((short) 0));
        } catch (Exception e) {
            e.printStackTrace();
            Toast.makeText(MainActivity.this, getString(R.string.error), Toast.LENGTH_SHORT).show();
            return;
        }
        // The equalizer goes into the overlay container, where onBackPressed checks for it first.
        addFragmentWithAnimation(R.id.fragmentEqualizer, new EqualizerDialog());
    }

    /**
     * refresh mini bar and all fragments
     */
    private void refreshAllFragments() {
        // update a mini bar
        updateMiniBar();

        // update home fragment
        Fragment homeFragment = getSwitcherFragment(0);
        // Pager pages are looked up by position and cast by the mapping in
        // SlidePagerAdapter.getItem. A page not yet created returns null and is skipped.
        if (homeFragment != null && homeFragment.isAdded())
            ((HomeFragment) homeFragment).refreshSong();
        // update mini player fragment
        Fragment miniPlayerFragment = getSwitcherFragment(1);
        if (miniPlayerFragment != null && miniPlayerFragment.isAdded())
            ((MiniPlayerFragment) miniPlayerFragment).refreshSong();
        // update queue fragment
        Fragment queueFragment = getSwitcherFragment(2);
        if (queueFragment != null && queueFragment.isAdded())
            ((QueueFragment) queueFragment).refreshSong();
        // update all fragment
        for (Fragment fragment : getSupportFragmentManager().getFragments()) {
            // Every added fragment of the listed types re-reads the current song. Only added
            // fragments are touched, so detached ones are not asked to update views they may not
            // have.
            if (fragment != null && fragment.isAdded()) {
                if (fragment instanceof SongsFragment) {
                    ((SongsFragment) fragment).refreshSong();
                }

                if (fragment instanceof ArtistSongsFragment) {
                    ((ArtistSongsFragment) fragment).refreshSong();
                }

                if (fragment instanceof SongDetailFragment) {
                    ((SongDetailFragment) fragment).refreshSong();
                }

                if (fragment instanceof FolderSongsFragment) {
                    ((FolderSongsFragment) fragment).refreshSong();
                }

                if (fragment instanceof GenreSongsFragment) {
                    ((GenreSongsFragment) fragment).refreshSong();
                }

                if (fragment instanceof FavoriteFragment) {
                    ((FavoriteFragment) fragment).refreshSong();
                }

                if (fragment instanceof AlbumFragment) {
                    ((AlbumFragment) fragment).refreshSong();
                }

                if (fragment instanceof NowPlayingFragment) {
                    ((NowPlayingFragment) fragment).refreshSong();
                }

                if (fragment instanceof PlayerFragment) {
                    ((PlayerFragment) fragment).refreshSong();
                }
            }
        }
    }

    /**
     * update data display
     */
    private void updateSongDisplay() {
        // A new song starts from zero. The duration comes from the song, or is 0 when none is
        // loaded, and both bars are set to the zero-position progress.
        long duration = 0;
        Song song = SongService.currentSong;
        if (song != null)
            duration = song.getDuration();

        durationText.setText(TimeFormatter.format(duration));
        positionText.setText(TimeFormatter.format(0));

        int progress = TimeFormatter.getProgressPercentage(0, duration);
        slideSeekBar.setProgress(progress);
        miniBarProgress.setProgress(progress);
        // The progress loop is stopped here. It resumes when another path posts progressUpdater,
        // such as showPlayState or updateMiniBar.
        if (uiHandler != null && progressUpdater != null)
            uiHandler.removeCallbacks(progressUpdater);

        // The pause icon is the control shown while a song is playing, so a new song shows it at
        // once.
        miniBarPlayButton.setImageResource(R.drawable.ic_pause);
        slidePlayButton.setImageResource(R.drawable.ic_pause);

        for (Fragment fragment : getSupportFragmentManager().getFragments()) {
            if (fragment != null && fragment.isAdded()) {

                // NowPlayingFragment gets onNewSong first and showPlaying only after all other
                // fragments have been updated.
                boolean isNowPlayingFragment = false;
                if (fragment instanceof NowPlayingFragment) {
                    ((NowPlayingFragment) fragment).onNewSong();
                    isNowPlayingFragment = true;
                }

                if (fragment instanceof SongsFragment) {
                    ((SongsFragment) fragment).showPlaying();
                }

                if (fragment instanceof ArtistSongsFragment) {
                    ((ArtistSongsFragment) fragment).showPlaying();
                }

                if (fragment instanceof SongDetailFragment) {
                    ((SongDetailFragment) fragment).showPlaying();
                }

                if (fragment instanceof FolderSongsFragment) {
                    ((FolderSongsFragment) fragment).showPlaying();
                }

                if (fragment instanceof GenreSongsFragment) {
                    ((GenreSongsFragment) fragment).showPlaying();
                }

                if (fragment instanceof FavoriteFragment) {
                    ((FavoriteFragment) fragment).showPlaying();
                }

                if (fragment instanceof AlbumFragment) {
                    ((AlbumFragment) fragment).showPlaying();
                }

                if (fragment instanceof PlayerFragment) {
                    ((PlayerFragment) fragment).showPlaying();
                }

                if (isNowPlayingFragment) {
                    ((NowPlayingFragment) fragment).showPlaying();
                }
            }
        }
    }

    /**
     * refresh all fragment
     */
    private void refreshFragments() {
        // Only these four fragment types take part in progress refreshes sent by
        // MSG_REFRESH_PROGRESS.
        for (Fragment fragment : getSupportFragmentManager().getFragments()) {
            if (fragment != null && fragment.isAdded()) {
                if (fragment instanceof SongDetailFragment) {
                    ((SongDetailFragment) fragment).refreshProgress();
                }

                if (fragment instanceof FolderSongsFragment) {
                    ((FolderSongsFragment) fragment).refreshProgress();
                }

                if (fragment instanceof AlbumFragment) {
                    ((AlbumFragment) fragment).refreshProgress();
                }

                if (fragment instanceof PlayerFragment) {
                    ((PlayerFragment) fragment).refreshProgress();
                }
            }
        }
    }

    /**
     * notify the album fragment before the playing list opens
     */
    private void refreshPlayingFragment() {
        // Only the first added AlbumFragment is told that the playing list is opening; the loop
        // stops there.
        for (Fragment fragment : getSupportFragmentManager().getFragments()) {
            if (fragment != null && fragment.isAdded()) {
                if (fragment instanceof AlbumFragment) {
                    ((AlbumFragment) fragment).onOpenPlayingList();
                    break;
                }
            }
        }
    }

    /**
     * init interstitial ad
     */
    private void initInterstitialAd() {
        // The interstitial is loaded as soon as it is created but not shown on load.
        // showInterstitialAd displays it later on back presses or MSG_UPDATE_AD.
        interstitialAd = InterstitialAdHelper.with(this)
                .setLoadOnCreate(true)
                .setAdUnitId(getString(R.string.full_admob_id))
                .setShowOnLoad(false);
        interstitialAd.load();
    }

    /**
     * show play icon on mini play
     */
    private void showPlayState() {
        // Shows the play icon on both bars, restarts the progress loop after 100 ms, and tells
        // each listed fragment to show its paused state.
        miniBarPlayButton.setImageResource(R.drawable.ic_play);
        slidePlayButton.setImageResource(R.drawable.ic_play);
        if (uiHandler != null && progressUpdater != null)
            uiHandler.postDelayed(progressUpdater, 100);
        for (Fragment fragment : getSupportFragmentManager().getFragments()) {
            if (fragment != null && fragment.isAdded()) {
                if (fragment instanceof NowPlayingFragment) {
                    ((NowPlayingFragment) fragment).showPaused();
                }

                if (fragment instanceof SongsFragment) {
                    ((SongsFragment) fragment).showPaused();
                }

                if (fragment instanceof ArtistSongsFragment) {
                    ((ArtistSongsFragment) fragment).showPaused();
                }

                if (fragment instanceof SongDetailFragment) {
                    ((SongDetailFragment) fragment).showPaused();
                }

                if (fragment instanceof FolderSongsFragment) {
                    ((FolderSongsFragment) fragment).showPaused();
                }

                if (fragment instanceof GenreSongsFragment) {
                    ((GenreSongsFragment) fragment).showPaused();
                }

                if (fragment instanceof FavoriteFragment) {
                    ((FavoriteFragment) fragment).showPaused();
                }

                if (fragment instanceof AlbumFragment) {
                    ((AlbumFragment) fragment).showPaused();
                }
                if (fragment instanceof PlayerFragment) {
                    ((PlayerFragment) fragment).showPaused();
                }
            }
        }

    }

    /**
     * show pause on mini play
     */
    private void showPauseState() {
        // Shows the pause icon and calls showPlaying on the listed fragments. The progress loop is
        // not changed here.
        miniBarPlayButton.setImageResource(R.drawable.ic_pause);
        slidePlayButton.setImageResource(R.drawable.ic_pause);
        for (Fragment fragment : getSupportFragmentManager().getFragments()) {
            if (fragment != null && fragment.isAdded()) {
                if (fragment instanceof NowPlayingFragment) {
                    ((NowPlayingFragment) fragment).showPlaying();
                }

                if (fragment instanceof SongsFragment) {
                    ((SongsFragment) fragment).showPlaying();
                }

                if (fragment instanceof ArtistSongsFragment) {
                    ((ArtistSongsFragment) fragment).showPlaying();
                }

                if (fragment instanceof SongDetailFragment) {
                    ((SongDetailFragment) fragment).showPlaying();
                }

                if (fragment instanceof FolderSongsFragment) {
                    ((FolderSongsFragment) fragment).showPlaying();
                }

                if (fragment instanceof GenreSongsFragment) {
                    ((GenreSongsFragment) fragment).showPlaying();
                }

                if (fragment instanceof FavoriteFragment) {
                    ((FavoriteFragment) fragment).showPlaying();
                }

                if (fragment instanceof AlbumFragment) {
                    ((AlbumFragment) fragment).showPlaying();
                }

                if (fragment instanceof PlayerFragment) {
                    ((PlayerFragment) fragment).showPlaying();
                }
            }
        }
    }

    /**
     * update repeat icon button
     */
    private void updateRepeatButton() {
        // Repeat mode 0 shows the plain icon in white. Modes 1 and 2 show the one and all icons in
        // the accent colour. Any other value leaves the button as it was.
        switch (PlayerController.getRepeatMode(MainActivity.this)) {
            case 0:
                repeatButton.setImageResource(R.drawable.ic_repeat_none);
                repeatButton.setColorFilter(ContextCompat.getColor(getApplicationContext(), R.color.colorWhite), PorterDuff.Mode.SRC_IN);
                break;
            case 1:
                repeatButton.setImageResource(R.drawable.ic_repeat_one);
                repeatButton.setColorFilter(ContextCompat.getColor(getApplicationContext(), R.color.colorAccent), PorterDuff.Mode.SRC_IN);
                break;
            case 2:
                repeatButton.setImageResource(R.drawable.ic_repeat_all);
                repeatButton.setColorFilter(ContextCompat.getColor(getApplicationContext(), R.color.colorAccent), PorterDuff.Mode.SRC_IN);
                break;
        }

        // Only the first added NowPlayingFragment is updated; the loop stops after it.
        for (Fragment fragment : getSupportFragmentManager().getFragments()) {
            if (fragment != null && fragment.isAdded()) {
                if (fragment instanceof NowPlayingFragment) {
                    ((NowPlayingFragment) fragment).updateRepeatMode();
                    break;
                }
            }
        }
    }

    /**
     * show alarm dialog
     */
    @SuppressLint("SetTextI18n")
    private void showAlarmDialog() {
        // A new dialog is built on each call and kept in alarmDialog, so MSG_UPDATE_ALARM can
        // dismiss it when the timer fires.
        alarmDialog = new Dialog(MainActivity.this);
        alarmDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        alarmDialog.setContentView(R.layout.dialog_alarm);

        final TextView tvAlarm = alarmDialog.findViewById(R.id.swAlarm);
        final TextView tvMinutesTimer = alarmDialog.findViewById(R.id.tvMinutesTimer);
        final SwitchCompat swchAlarm = alarmDialog.findViewById(R.id.swAlarm);
        final SeekBar seekBarTimer = alarmDialog.findViewById(R.id.seekBarTimer);
        boolean alarmState = PrefsUtils.isTimerOn(MainActivity.this);
        long alarmTime = PrefsUtils.getAlarmTime(MainActivity.this);

        // A future alarm time shows the remaining time, for example 300000 ms left is formatted
        // and followed by " '". A past or unset time shows "0 '" when the timer is on, and nothing
        // when it is off.
        if (alarmTime - System.currentTimeMillis() > 0) {
            String alarmString = TimeFormatter.format((alarmTime - System.currentTimeMillis())) + " '";
            if (alarmState)
                tvAlarm.setText(alarmString);
            else
                tvAlarm.setText("");
        } else {
            if (alarmState)
                tvAlarm.setText("0 '");
            else
                tvAlarm.setText("");
        }


        // The slider goes up to 150. Together with the listener's lower bound of 1, the timer
        // covers 1 to 150 minutes.
        seekBarTimer.setMax(150);

        // get timer minute from sharePrefs
        int currentTimerPosition = PrefsUtils.getTimerMinutes(MainActivity.this);
        // Seeds the dialog from the saved minutes. The slider can be used only while the timer is
        // on.
        sleepTimerMinutes = currentTimerPosition;
        seekBarTimer.setProgress(currentTimerPosition);
        tvMinutesTimer.setText(currentTimerPosition + " " + getString(R.string.minutes));
        seekBarTimer.setEnabled(alarmState);
        swchAlarm.setChecked(alarmState);

        Intent intent = new Intent(MainActivity.this, AlarmReceiver.class);
        // The same Intent and request code are used to schedule and to cancel, so cancel() and
        // later schedules all target one alarm. Scheduling with a matching PendingIntent replaces
        // the earlier alarm.
        final PendingIntent pendingIntent = PendingIntent.getBroadcast(MainActivity.this, 1021, intent,
                PendingIntent.FLAG_UPDATE_CURRENT);
        final AlarmManager alarmManager = (AlarmManager) getSystemService(ALARM_SERVICE);

        swchAlarm.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // The on/off state is saved at once. The alarm time is computed from the saved
                // minutes, which onStopTrackingTouch keeps current; for 30 minutes it is now plus
                // 1,800,000 ms.
                PrefsUtils.setTimerOn(MainActivity.this, isChecked);
                seekBarTimer.setEnabled(isChecked);
                // get timer minutes
                int currentTimerPosition = PrefsUtils.getTimerMinutes(MainActivity.this);
                long alarmTime = System.currentTimeMillis() + currentTimerPosition * 1000 * 60;
                if (isChecked) {
                    if (alarmManager != null) {
                        // API 23 and later use the idle-allowed exact alarm so it can fire in
                        // Doze. API 19 to 22 use setExact, and older versions use set. The
                        // computed time is then saved for the label.
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M)
                            alarmManager.setExactAndAllowWhileIdle(AlarmManager.RTC_WAKEUP, alarmTime, pendingIntent);
                        else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT)
                            alarmManager.setExact(AlarmManager.RTC_WAKEUP, alarmTime, pendingIntent);
                        else
                            alarmManager.set(AlarmManager.RTC_WAKEUP, alarmTime, pendingIntent);
                        // save alarm time
                        PrefsUtils.setAlarmTime(MainActivity.this, alarmTime);
                    }
                    tvAlarm.setText(currentTimerPosition + "'");
                } else {
                    // Switching off clears the label and cancels the pending alarm.
                    tvAlarm.setText("");
                    if (alarmManager != null) {
                        alarmManager.cancel(pendingIntent);
                    }
                }

                // Redraws the alarm icon from the just-saved on/off preference.
                updateAlarmButton();
            }
        });
        seekBarTimer.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // A slider value of 0 is treated as 1 minute, so the label and saved value are
                // never zero.
                if (progress < 1)
                    sleepTimerMinutes = 1;
                else
                    sleepTimerMinutes = progress;
                tvMinutesTimer.setText(sleepTimerMinutes + " " + getString(R.string.minutes));
                tvAlarm.setText(sleepTimerMinutes + " '");
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                // Releasing the slider reschedules the alarm from now plus the chosen minutes, for
                // example 45 minutes gives now plus 2,700,000 ms. The same PendingIntent replaces
                // any earlier alarm.
                if (alarmManager != null) {
                    // calculate milliseconds
                    long alarmTime = System.currentTimeMillis() + sleepTimerMinutes * 1000 * 60;
                    alarmManager.setExactAndAllowWhileIdle(AlarmManager.RTC_WAKEUP, alarmTime, pendingIntent);
                    // show icon on button
                    alarmButton.setImageResource(R.drawable.ic_alarm_press);
                    // save alarm time
                    PrefsUtils.setAlarmTime(MainActivity.this, alarmTime);
                }
                // save timer minutes
                PrefsUtils.setTimerMinutes(MainActivity.this, sleepTimerMinutes);

            }

        });

        TintUtils.tintSwitchAndSeekBar(MainActivity.this, swchAlarm, seekBarTimer);
        // show dialog
        Window window = alarmDialog.getWindow();
        if (window != null) {
            window.getAttributes().windowAnimations = R.style.PauseDialogAnimation;
        }
        alarmDialog.show();
    }

    /**
     * update alarm button
     */
    private void updateAlarmButton() {
        // When the timer is on, the icon gets the theme tint; otherwise it is drawn black.
        // applyTheme calls this so the tint follows theme changes.
        if (PrefsUtils.isTimerOn(MainActivity.this))
            TintUtils.tintIcon(MainActivity.this, alarmButton);
        else
            alarmButton.setColorFilter(ContextCompat.getColor(getApplicationContext(), R.color.colorBlack), PorterDuff.Mode.SRC_IN);
    }

    /**
     * click listener
     */
    private void setListeners() {
        // add click listeners
        miniBarLayout.setOnClickListener(this);
        // These controls were looked up in initViews but not registered there, so they get this
        // activity as their click listener here.
        miniBarPlayButton.setOnClickListener(this);
        alarmButton.setOnClickListener(this);
        repeatButton.setOnClickListener(this);
        shuffleButton.setOnClickListener(this);
        favoriteButton.setOnClickListener(this);
        slidePlayButton.setOnClickListener(this);
        // create a runnable to update seek bar
        progressUpdater = new Runnable() {
            @Override
            public void run() {
                try {
                    // Reads the service's static state on each tick. No song gives a duration of
                    // 0, and no media player gives a position of 0.
                    long duration = 0;
                    Song song = SongService.currentSong;
                    if (song != null)
                        duration = SongService.currentSong.getDuration();
                    long songCurrentDuration = 0;
                    if (SongService.mediaPlayer != null)
                        songCurrentDuration = SongService.mediaPlayer.getCurrentPosition();
                    // The position is clamped to the duration. A player reporting 200050 ms on a
                    // 200000 ms song shows 200000.
                    if (songCurrentDuration > duration)
                        songCurrentDuration = duration;
                    durationText.setText(TimeFormatter.format(duration));
                    positionText.setText(TimeFormatter.format(songCurrentDuration));

                    // seek bar progress
                    int progress = TimeFormatter.getProgressPercentage(songCurrentDuration, duration);
                    // setProgress can call the seek bar's onProgressChanged, which removes pending
                    // progressUpdater callbacks. The repost comes after this call, so the 100 ms
                    // loop continues.
                    slideSeekBar.setProgress(progress);
                    miniBarProgress.setProgress(progress);

                    // update every 1/10 second
                    uiHandler.postDelayed(this, 100);
                } catch (NullPointerException e) {
                    // A NullPointerException skips the repost, which ends the loop until something
                    // posts progressUpdater again.
                    e.printStackTrace();
                }
            }
        };

        slideSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // Any progress change, whether from dragging or from the updater's own
                // setProgress, cancels pending ticks. Only the updater's repost or
                // onStopTrackingTouch starts them again.
                uiHandler.removeCallbacks(progressUpdater);
            }

            @Override
            public void onStartTrackingTouch(SeekBar bar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar bar) {
                try {
                    // The target time must be stored in SongService.seekPosition before the
                    // service is started with ACTION_UPDATE_TIME_TASK, because the service is
                    // given no other value.
                    uiHandler.removeCallbacks(progressUpdater);
                    Song song = SongService.currentSong;
                    long duration = 0;
                    if (song != null)
                        duration = song.getDuration();
                    // The bar's progress is converted back to a time using the song's duration,
                    // which is 0 when no song is loaded.
                    SongService.seekPosition = TimeFormatter.progressToTime(bar.getProgress(), (int) duration);
                    startService(new Intent(MainActivity.this, SongService.class).setAction("ACTION_UPDATE_TIME_TASK"));
                    // update a progress bar
                    uiHandler.postDelayed(progressUpdater, 100);
                } catch (NullPointerException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * close navigation drawer
     */
    public void closeDrawer() {
        // Closes the drawer only when it is open and the drawer exists.
        if (drawerMenu != null)
            if (drawerMenu.isMenuOpened())
                drawerMenu.closeMenu();
    }

    /**
     * open navigation drawer
     */
    public void openDrawer() {
        // Opens the drawer only when it is closed; initViews uses this to restore a saved open
        // drawer.
        if (drawerMenu != null)
            if (drawerMenu.isMenuClosed())
                drawerMenu.openMenu();
    }

    /**
     * update shuffle icon
     */
    private void updateShuffleButton() {
        // Shuffle on tints the button with the accent colour, off tints it white. The first added
        // NowPlayingFragment is told to update as well.
        boolean shuffleMode = PlayerController.isShuffleEnabled(MainActivity.this);
        if (shuffleMode)
            shuffleButton.setColorFilter(ContextCompat.getColor(getApplicationContext(), R.color.colorAccent), PorterDuff.Mode.SRC_IN);
        else
            shuffleButton.setColorFilter(ContextCompat.getColor(getApplicationContext(), R.color.colorWhite), PorterDuff.Mode.SRC_IN);

        for (Fragment fragment : getSupportFragmentManager().getFragments()) {
            if (fragment != null && fragment.isAdded()) {
                if (fragment instanceof NowPlayingFragment) {
                    ((NowPlayingFragment) fragment).updateShuffleMode();
                    break;
                }
            }
        }
    }

    /**
     * add to favorite
     */
    private void toggleFavorite() {
        // add to favorite
        Song song = SongService.currentSong;
        // With no current song there is nothing to toggle.
        if (song == null)
            return;

        // Favourites already set are removed; otherwise the song is added. On success the button
        // is redrawn and the edge-screen service, if its handler exists, is told to refresh.
        if (PlayerController.isFavorite(MainActivity.this, song)) {
            if (MusicUtils.removeFavorite(MainActivity.this, SongService.currentSong)) {
                updateFavoriteButton();
                if (EdgeScreenService.pagerHandler != null)
                    EdgeScreenService.pagerHandler.sendEmptyMessage(EdgeScreenService.MSG_UPDATE_FAVORITE);
            } else
                ToastUtil.show(MainActivity.this, getString(R.string.error));
        } else {
            String result = MusicUtils.addFavorite(MainActivity.this, SongService.currentSong);
            switch (result) {
                // An add reporting either an error or an existing entry shows the same generic
                // error toast.
                case "ADD_SONG_ERROR":
                case "ADD_SONG_AVAILABLE":
                    ToastUtil.show(MainActivity.this, getString(R.string.error));
                    break;
                default:
                    updateFavoriteButton();
                    if (EdgeScreenService.pagerHandler != null)
                        EdgeScreenService.pagerHandler.sendEmptyMessage(EdgeScreenService.MSG_UPDATE_FAVORITE);
                    break;
            }

        }
    }

    /**
     * notify fragment when song changed
     */
    private void notifyFragmentsSongChanged() {
        // update all fragment
        for (Fragment fragment : getSupportFragmentManager().getFragments()) {
            // Song-change notifications also reach GenresFragment, which the other fan-outs skip.
            // FavoriteFragment reloads its favourites instead of handling a song change.
            if (fragment != null && fragment.isAdded()) {
                if (fragment instanceof SongsFragment) {
                    ((SongsFragment) fragment).onSongChanged();
                }

                if (fragment instanceof ArtistSongsFragment) {
                    ((ArtistSongsFragment) fragment).onSongChanged();
                }

                if (fragment instanceof SongDetailFragment) {
                    ((SongDetailFragment) fragment).onSongChanged();
                }

                if (fragment instanceof FolderSongsFragment) {
                    ((FolderSongsFragment) fragment).onSongChanged();
                }

                if (fragment instanceof GenreSongsFragment) {
                    ((GenreSongsFragment) fragment).onSongChanged();
                }

                if (fragment instanceof GenresFragment) {
                    ((GenresFragment) fragment).onSongChanged();
                }

                if (fragment instanceof AlbumFragment) {
                    ((AlbumFragment) fragment).onSongChanged();
                }

                if (fragment instanceof NowPlayingFragment) {
                    ((NowPlayingFragment) fragment).onSongChanged();
                }

                if (fragment instanceof FavoriteFragment) {
                    ((FavoriteFragment) fragment).refreshFavorites();
                }

                if (fragment instanceof PlayerFragment) {
                    ((PlayerFragment) fragment).onSongChanged();
                }
            }
        }
    }

    /**
     * update favorite button
     */
    private void updateFavoriteButton() {
        // With no current song the button shows as not favourite. Any FavoriteFragment reloads its
        // list so it matches the button.
        boolean favoriteSong = false;
        Song song = SongService.currentSong;
        if (song != null)
            favoriteSong = PlayerController.isFavorite(MainActivity.this, song);
        // update favorite button
        favoriteButton.setImageResource(favoriteSong ? R.drawable.ic_favorite_press : R.drawable.ic_favorite_normal);

        for (Fragment fragment : getSupportFragmentManager().getFragments()) {
            if (fragment != null && fragment.isAdded()) {
                if (fragment instanceof FavoriteFragment) {
                    ((FavoriteFragment) fragment).refreshFavorites();
                }
            }
        }
    }

    /**
     * stop progress update
     */
    private void stopProgressUpdates() {
        // Stops the loop and resets only the slide-pager bar; the mini-bar progress keeps its last
        // value.
        if (uiHandler != null && progressUpdater != null) {
            uiHandler.removeCallbacks(progressUpdater);
            slideSeekBar.setProgress(0);
        }
    }

    /**
     * show interstitial ad
     */
    private void showInterstitialAd() {
        // Shows the interstitial created in initInterstitialAd; before that the field is null and
        // nothing happens.
        if (interstitialAd != null)
            interstitialAd.show();
    }

    /**
     * create main activity handler message
     */
    @SuppressLint("HandlerLeak")
    private void createMessageHandler() {
        // Created in onCreate on the main thread, so every case below runs on that thread,
        // whichever thread posted the message.
        MainActivity.messageHandler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                switch (msg.what) {
                    case MainActivity.MSG_REFRESH_ALL:
                        refreshAllFragments();
                        break;

                    case MainActivity.MSG_SHOW_PLAY:
                        showPlayState();
                        break;

                    case MainActivity.MSG_SHOW_PAUSE:
                        showPauseState();
                        break;

                    case MainActivity.MSG_UPDATE_REPEAT:
                        updateRepeatButton();
                        break;

                    case MainActivity.MSG_UPDATE_SHUFFLE:
                        updateShuffleButton();
                        break;

                    case MainActivity.MSG_UPDATE_SONG_INFO:
                        updateSongDisplay();
                        break;

                    case MainActivity.MSG_UPDATE_FAVORITE:
                        updateFavoriteButton();
                        break;

                    // MSG_UPDATE_PLAYLIST_FRAGMENTS reloads playlists in both SongsFragment and
                    // PlayerFragment.
                    case MainActivity.MSG_UPDATE_PLAYLIST_FRAGMENTS: {
                        refreshPlaylistFragments();
                    }
                    break;
                    // MSG_REFRESH_PLAYLIST reloads playlists only in SongsFragment;
                    // addSongToPlaylist sends it.
                    case MainActivity.MSG_REFRESH_PLAYLIST: {
                        refreshSongListFragments();
                    }
                    break;

                    case MainActivity.MSG_UPDATE_VISUALIZER: {
                        updateVisualizer();
                    }
                    break;

                    case MainActivity.MSG_SHOW_PANEL: {
                        expandPlayer();
                    }
                    break;

                    case MainActivity.MSG_REFRESH_PROGRESS: {
                        refreshFragments();
                    }
                    break;

                    case MainActivity.MSG_SONG_CHANGED: {
                        notifyFragmentsSongChanged();
                    }
                    break;

                    // Redraws the alarm icon and closes the timer dialog if it is showing, so the
                    // dialog does not show stale timer state.
                    case MainActivity.MSG_UPDATE_ALARM: {
                        updateAlarmButton();
                        // check dialog
                        if (alarmDialog != null && alarmDialog.isShowing())
                            alarmDialog.dismiss();
                    }
                    break;

                    case MainActivity.MSG_UPDATE_AD:
                        showInterstitialAd();
                        break;
                    case MainActivity.MSG_STOP_PROGRESS: {
                        stopProgressUpdates();
                    }
                    break;
                    case MainActivity.MSG_APPLY_THEME: {
                        applyTheme();
                    }
                    break;
                }
            }
        };
    }

    /**
     * refresh playlist fragment
     */
    private void refreshPlaylistFragments() {
        // Asks each added SongsFragment and PlayerFragment to reload its playlists.
        for (Fragment f : getSupportFragmentManager().getFragments()) {
            if (f != null && f.isAdded()) {
                if (f instanceof SongsFragment) {
                    ((SongsFragment) f).refreshPlaylists();
                }

                if (f instanceof PlayerFragment) {
                    ((PlayerFragment) f).refreshPlaylists();
                }
            }
        }

    }

    /**
     * refresh visualizer view
     */
    private void updateVisualizer() {
        // Forwards visualizer updates only to added PlayerFragment instances.
        for (Fragment fragment : getSupportFragmentManager().getFragments()) {
            if (fragment != null && fragment.isAdded()) {
                if (fragment instanceof PlayerFragment) {
                    ((PlayerFragment) fragment).updateVisualizer();
                }
            }
        }
    }

    /**
     * expand player
     */
    private void expandPlayer() {
        // Expands only when a song is loaded and locks the drawer. The mini bar is hidden by
        // onPanelSlide once the panel reaches full expansion.
        if (SongService.currentSong != null) {
            if (slidingPanel != null) {
                slidingPanel.setPanelState(SlidingUpPanelLayout.PanelState.EXPANDED);
                if (drawerMenu != null)
                    drawerMenu.setMenuLocked(true);
            }
        }
    }

    /**
     * refresh song list fragments
     */
    private void refreshSongListFragments() {
        // Asks only added SongsFragment instances to reload their playlists.
        for (Fragment f : getSupportFragmentManager().getFragments()) {
            if (f != null && f.isAdded()) {
                if (f instanceof SongsFragment) {
                    ((SongsFragment) f).refreshPlaylists();
                }
            }
        }
    }

    /**
     * apply new theme
     */
    private void applyTheme() {
        // The alarm icon tint depends on the theme, so it is redrawn first.
        updateAlarmButton();
        ThemeColors themeColor = PlayerController.getSelectedTheme(MainActivity.this);
        // With no selected theme, the backgrounds keep their current resources, but fragments are
        // still asked to apply the theme.
        if (themeColor != null) {
            if (navigationDrawerParent != null)
                navigationDrawerParent.setBackgroundResource(themeColor.getDrawerBackground());
            // change a background color
            if (miniBarLayout != null)
                miniBarLayout.setBackgroundResource(themeColor.getMiniBarBackground());
            if (bottomSlidePagerLayout != null)
                bottomSlidePagerLayout.setBackgroundResource(themeColor.getBottomBarBackground());
        }


        // update all fragment
        for (Fragment fragment : getSupportFragmentManager().getFragments()) {
            if (fragment != null && fragment.isAdded()) {

                if (fragment instanceof PlayerFragment) {
                    ((PlayerFragment) fragment).applyTheme();
                }

                if (fragment instanceof SettingsFragment) {
                    ((SettingsFragment) fragment).applyTheme();
                }

                if (fragment instanceof EqualizerDialog) {
                    ((EqualizerDialog) fragment).applyTheme();
                }

            }
        }

        // Queue and mini-player pages live in the pager and are reached by position rather than by
        // scanning fragments by type.
        Fragment queueFragment = getSwitcherFragment(2);
        if (queueFragment != null && queueFragment.isAdded()) {
            ((QueueFragment) queueFragment).applyTheme();
        }

        Fragment miniPlayerFragment = getSwitcherFragment(1);
        if (miniPlayerFragment != null && miniPlayerFragment.isAdded()) {
            ((MiniPlayerFragment) miniPlayerFragment).applyTheme();
        }
    }

    /**
     * update a mini bar with data
     */
    private void updateMiniBar() {
        // With no current song, nothing in either bar changes.
        Song song = SongService.currentSong;
        if (song != null) {
            miniBarTitle.setText(song.getTitle());
            miniBarArtist.setText(song.getArtist());
            slideTitleText.setText(song.getTitle());
            slideArtistText.setText(song.getArtist());
            // Artwork skips both caches, so a changed file is loaded again instead of shown from
            // cache. The placeholder stays until loading finishes.
            RequestOptions requestOptions = new RequestOptions()
                    .centerCrop()
                    .placeholder(R.drawable.ic_songs_default)
                    .diskCacheStrategy(DiskCacheStrategy.NONE)
                    .skipMemoryCache(true)
                    .priority(Priority.HIGH);
            // An album id of 0 makes the art load from the song's file path; any other id uses the
            // album artwork URI.
            if (song.getAlbumId() == 0L) {
                if (miniBarImage != null)
                    Glide.with(this)
                            .load(MusicUtils.getArtworkFromPath(song.getPath()))
                            .apply(requestOptions)
                            .into(miniBarImage);

            } else {
                if (miniBarImage != null)
                    Glide.with(this)
                            .load(MusicUtils.getArtworkUri(song.getAlbumId()))
                            .apply(requestOptions)
                            .into(miniBarImage);
            }
            // A paused service shows the play icon on both bars; otherwise the pause icon is
            // shown.
            if (SongService.isPaused) {
                miniBarPlayButton.setImageResource(R.drawable.ic_play);
                slidePlayButton.setImageResource(R.drawable.ic_play);
            } else {
                miniBarPlayButton.setImageResource(R.drawable.ic_pause);
                slidePlayButton.setImageResource(R.drawable.ic_pause);
            }
            // Restarts the progress loop 100 ms later so the time labels and bars follow the
            // player.
            if (uiHandler != null && progressUpdater != null)
                uiHandler.postDelayed(progressUpdater, 100);

            // The favourite icon is read from the stored favourites for this song.
            boolean favoriteSong = PlayerController.isFavorite(this, song);

            favoriteButton.setImageResource(favoriteSong ? R.drawable.ic_favorite_press : R.drawable.ic_favorite_normal);
        }
    }
}
