/*
 * Runs a foreground service that floats two system overlay windows over other apps: a small
 * theme-tinted icon on the right edge, and a full-screen two-page pager with playback controls
 * that stays hidden until the icon is touched. onCreate posts the ongoing notification first, then
 * createWindows adds both windows, finds their views and attaches listeners. The inner pager
 * adapter builds each page on demand, reads playback state from static fields on SongService and
 * sends user actions through PlayerController. Other components push refreshes by sending the MSG_
 * codes to the static pagerHandler, which the adapter installs when it is constructed and
 * onDestroy clears after removing the windows and stopping the progress loop.
 */
package com.bs.mp3player.service;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.annotation.SuppressLint;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.PixelFormat;
import android.graphics.PorterDuff;
import android.graphics.drawable.AnimationDrawable;
import android.media.AudioManager;
import android.os.Build;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.core.app.NotificationCompat;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import app.player.PlayerController;
import app.ui.adapter.EdgeSongAdapter;
import app.util.LogUtils;
import app.util.PrefsUtils;
import app.util.MusicUtils;
import app.util.TimeFormatter;

import com.bs.mp3player.bean.Song;
import com.bs.mp3player.bean.ThemeColors;
import com.bs.mp3player.ui.activity.MainActivity;
import com.bs.mp3player.ui.view.BackButtonAwareLayout;
import com.bs.mp3player.ui.view.VerticalTextView;
import com.bumptech.glide.Glide;
import com.bumptech.glide.Priority;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.ArrayList;
import java.util.List;

import videoeditor2021.com.bts.editore.R;

/**
 * Suppresses the lint warning for a service class that is not found in the manifest.
 */
@SuppressLint("Registered")
public class EdgeScreenService extends Service {
    /**
     * Set by the EdgePagerAdapter constructor during onCreate and reset to null in onDestroy, so
     * any sender must check it for null first. It is created with the no-argument Handler
     * constructor on the service's main thread, so every message runs on that thread.
     */
    public static Handler pagerHandler;

    private WindowManager windowManager;
    /**
     * Root of the icon window. It is inflated without a parent because it becomes the top view of
     * its own overlay window.
     */
    private View edgeIconView;
    private ImageView edgeIcon;
    /**
     * Root of the pager window. It stays attached to the window manager for the whole life of the
     * service and is only switched between GONE and VISIBLE.
     */
    private BackButtonAwareLayout pagerContainer;
    private ViewPager viewPager;
    private EdgePagerAdapter pagerAdapter;
    /**
     * Both parameter sets are built once in createWindows and used when the two windows are added.
     */
    private WindowManager.LayoutParams iconParams;
    private WindowManager.LayoutParams pagerParams;

    /**
     * Message codes for pagerHandler. Each code maps to one refresh in createHandler's switch, and
     * any other value is ignored.
     */
    public static final int MSG_UPDATE_ALL = 1;
    public static final int MSG_SHOW_PLAY = 2;
    public static final int MSG_SHOW_PAUSE = 3;
    public static final int MSG_UPDATE_REPEAT = 4;
    public static final int MSG_UPDATE_SHUFFLE = 5;
    public static final int MSG_UPDATE_DURATION = 6;
    public static final int MSG_UPDATE_FAVORITE = 7;
    public static final int MSG_RELOAD_SONGS = 8;
    public static final int MSG_RELOAD_TINT = 9;

    /**
     * Builds and attaches both overlay windows. findViews and setListeners run last because they
     * look inside both inflated roots and depend on the fields those calls set.
     */
    @SuppressLint("InflateParams")
    private void createWindows() {
        // Window parameters cho icon (cho phép touch)
        int windowType = Build.VERSION.SDK_INT >= Build.VERSION_CODES.O
                ? WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY
                : WindowManager.LayoutParams.TYPE_PHONE;
        // The icon window wraps its content and cannot take focus, so key input stays with the app
        // underneath while touches on the icon itself are still delivered.
        iconParams = new WindowManager.LayoutParams(WindowManager.LayoutParams.WRAP_CONTENT,
                WindowManager.LayoutParams.WRAP_CONTENT,
                windowType,
                WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE,   // Icon không focus, nhưng có thể touch (mặc định)
                PixelFormat.TRANSLUCENT);
        // Pins the icon to the end (right) edge of the screen, centred vertically.
        iconParams.gravity = Gravity.END | Gravity.CENTER_VERTICAL;
        // Asks for portrait orientation while this window is on screen.
        iconParams.screenOrientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT;

        // Window parameters cho ViewPager
        pagerParams = new WindowManager.LayoutParams(WindowManager.LayoutParams.MATCH_PARENT,
                WindowManager.LayoutParams.MATCH_PARENT,
                windowType,
                WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE | WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL,
                PixelFormat.TRANSLUCENT);
        // After this assignment the two flags above are gone on these versions, so the pager
        // window can take focus and key events, and touches are no longer passed to windows behind
        // it.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            // Thay thế toàn bộ các cờ ở trên
            pagerParams.flags = WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS;
        }
        pagerParams.screenOrientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT;

        windowManager = (WindowManager) getSystemService(WINDOW_SERVICE);
        LayoutInflater inflater = (LayoutInflater) getBaseContext().getSystemService(
                Context.LAYOUT_INFLATER_SERVICE);

        // Icon (layout_edge_screen_1.xml)
        edgeIconView = inflater.inflate(R.layout.layout_edge_screen_1, null);
        windowManager.addView(edgeIconView, iconParams);

        // ViewPager container (layout_edge_screen_2.xml) – BackButtonAwareLayout
        pagerContainer = (BackButtonAwareLayout) inflater.inflate(R.layout.layout_edge_screen_2, null);
        // The pager starts hidden; only the icon's touch listener makes it visible.
        pagerContainer.setVisibility(View.GONE);
        windowManager.addView(pagerContainer, pagerParams);

        // findViews must run before setListeners, because the listeners use edgeIcon and
        // pagerAdapter, which findViews assigns.
        findViews();
        setListeners();
    }

    /**
     * Wires the icon to open the pager and the pager's back button to close it.
     */
    @SuppressLint("ClickableViewAccessibility")
    private void setListeners() {
        // Khi chạm icon: hiển thị ViewPager
        edgeIcon.setOnTouchListener((v, event) -> {
            // The listener runs for every touch event in a gesture (down, move, up), so these
            // calls repeat for each event; returning true consumes the whole gesture on the icon.
            pagerContainer.setVisibility(View.VISIBLE);
            pagerAdapter.showPageOne();

            LogUtils.log("afioahiuahgfioahff=== ");
            return true;
        });

        // Nút back trên ViewPager: ẩn nó đi, đưa về trang 0
        pagerContainer.setBackButtonListener(() -> {
            // Hides the container but leaves its window attached. Returning to item 0 makes the
            // next opening start on the compact controls page.
            pagerContainer.setVisibility(View.GONE);
            viewPager.setCurrentItem(0);
        });
    }

    /**
     * Constructing the adapter here also installs pagerHandler, so the handler exists from the end
     * of onCreate.
     */
    private void findViews() {
        // Icon
        edgeIcon = edgeIconView.findViewById(R.id.ivEdgeIconImage);
        // ViewPager (nằm trong layout_edge_screen_2)
        viewPager = pagerContainer.findViewById(R.id.viewpagerEdge);
        pagerAdapter = new EdgePagerAdapter();
        viewPager.setAdapter(pagerAdapter);
        // Runs after edgeIcon is assigned; tintIcon skips the filter while edgeIcon is still null.
        tintIcon();
    }

    /**
     * Colours the icon with the currently selected theme. The MSG_RELOAD_TINT message calls it
     * again when the theme changes.
     */
    private void tintIcon() {
        ThemeColors themeColors = PlayerController.getSelectedTheme(getApplicationContext());
        if (edgeIcon != null) {
            edgeIcon.setColorFilter(ContextCompat.getColor(this, themeColors.getColorRes()),
                    PorterDuff.Mode.SRC_IN);
        }
    }

    /**
     * Returning null means the service can only be started and never bound.
     */
    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        startForegroundNotification();
        createWindows();
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // The intent is not read here, and every window is built in onCreate, so repeated start
        // requests never add a second pair of windows.
        return START_NOT_STICKY; // Để dịch vụ không tự khởi động lại nếu bị kill
    }

    @Override
    public void onDestroy() {
        // The foreground state and its notification go first, then both overlay windows and the
        // progress loop. Clearing the static handler drops the last static link to the adapter
        // and its views.
        stopForeground(true);
        removeViews();
        // Cancels any pending post of the progress loop so it stops refreshing once the views are
        // removed.
        if (pagerAdapter != null) {
            pagerAdapter.progressHandler.removeCallbacks(pagerAdapter.progressUpdater);
        }
        if (pagerHandler != null) {
            pagerHandler = null;
        }
        super.onDestroy();
    }

    /**
     * Creates the channel on Android O and later (low importance, no badge) under the same id the
     * builder uses. The PendingIntent request code comes from preferences and is stored plus one
     * after each call, so each start of the service uses a new code; for example a stored 5 is
     * used now and 6 is saved for the next start.
     */
    private void startForegroundNotification() {
        int requestCode = PrefsUtils.getNotificationRequestCode(this);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationChannel serviceChannel = new NotificationChannel(
                    "EdgeMusicPlayer", "EdgeMusicPlayer", NotificationManager.IMPORTANCE_LOW);
            NotificationManager manager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
            serviceChannel.setShowBadge(false);
            manager.createNotificationChannel(serviceChannel);
        }
        // The tap opens MainActivity with the action string it can check; FLAG_UPDATE_CURRENT
        // replaces the extras of a matching PendingIntent that already exists.
        PendingIntent pendingIntent = PendingIntent.getActivity(this, requestCode,
                new Intent(this, MainActivity.class).setAction("ACTION_EDGE_MUSIC"),
                PendingIntent.FLAG_UPDATE_CURRENT);
        Notification notification = new NotificationCompat.Builder(this, "EdgeMusicPlayer")
                .setSmallIcon(R.drawable.ic_songs_notifi)
                .setContentTitle(getString(R.string.edge_music_player))
                .setOngoing(true)
                .setContentIntent(pendingIntent)
                .build();
        notification.flags |= Notification.FLAG_ONGOING_EVENT;
        // startForeground needs a non-zero notification id; stopForeground(true) in onDestroy
        // removes this same notification.
        startForeground(180, notification);
        PrefsUtils.setNotificationRequestCode(this, requestCode + 1);
    }

    /**
     * Detaches both overlay windows. removeView throws when a view is not attached, for example on
     * a second call; any exception here is printed and swallowed so teardown continues.
     */
    public void removeViews() {
        try {
            if (windowManager != null) {
                if (edgeIconView != null) {
                    windowManager.removeView(edgeIconView);
                }
                if (pagerContainer != null) {
                    windowManager.removeView(pagerContainer);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Supplies the pager's two fixed pages and handles every click on them. Page views are kept in
     * fields that stay null until their page is instantiated, and the update methods check those
     * fields, so handler messages that arrive before a page exists change nothing on that page.
     */
    private class EdgePagerAdapter extends PagerAdapter implements View.OnClickListener {

        // Page 1
        private ViewGroup pageOne;
        private View pageOneRoot, pageOneLayout;
        private TextView slidingTip;
        private CircleImageView pageOneArt;
        private ImageView nextButtonOne, playButtonOne, previousButtonOne, favoriteButtonOne;
        private ImageView repeatButtonOne, shuffleButtonOne;
        private VerticalTextView titleOne;

        // Page 2
        private ViewGroup pageTwo;
        private View pageTwoRoot, hideVolumeLayout, volumeDialog, volumeLayout;
        private ImageView volumeIcon1, volumeIcon2;
        private SeekBar progressBar, volumeBar;
        private CircleImageView songArt;
        private ImageView blurredArt;
        private TextView songTitle, elapsedText, durationText;
        private ImageView alarmIcon, repeatButton, previousButton, playButton, nextButton, volumeButton, favoriteButtonTwo, shuffleButton;
        private RecyclerView songList;
        private EdgeSongAdapter songAdapter;
        /**
         * bindPageTwo replaces this with the list from PlayerController; reloadSongs then clears
         * and refills that list in place instead of assigning a new one.
         */
        private List<Song> songs = new ArrayList<>();

        /**
         * Created with the adapter on the service's main thread; it runs the repeating progress
         * refresh.
         */
        private Handler progressHandler = new Handler();
        /**
         * Stays null until bindPageTwo creates it, so every place that posts it checks for null
         * first.
         */
        private Runnable progressUpdater;

        /**
         * Installs the static pagerHandler, overwriting any earlier one.
         */
        private EdgePagerAdapter() {
            createHandler();
        }

        @Override
        public int getCount() {
            // Page 0 holds the compact controls; page 1 holds the full player, volume panel and
            // song list.
            return 2;
        }

        @Override
        public boolean isViewFromObject(@NonNull View view, @NonNull Object o) {
            // Each page is returned as its own key object, so the identity check is enough.
            return view == o;
        }

        /**
         * Inflates, binds and refreshes the requested page. The stored theme index must lie within
         * the list from getThemes, because it is used directly as a list index.
         */
        @Override
        @NonNull
        public Object instantiateItem(@NonNull ViewGroup container, int position) {
            LayoutInflater inflater = LayoutInflater.from(EdgeScreenService.this);
            ArrayList<ThemeColors> themeColors = PlayerController.getThemes();
            int themePos = PrefsUtils.getThemeIndex(EdgeScreenService.this);
            int themeColorInt = ContextCompat.getColor(EdgeScreenService.this,
                    themeColors.get(themePos).getColorRes());

            if (position == 0) {
                // Inflated with attachToRoot false and added to the container by hand below, as
                // PagerAdapter expects.
                pageOne = (ViewGroup) inflater.inflate(R.layout.layout_edge_pager_1, container, false);
                bindPageOne(pageOne);
                // The update calls must follow bindPageOne; before it, updatePageOne does nothing.
                updatePageOne();
                updateShuffleOne();
                updateRepeatOne();
                updateFavoriteOne();
                container.addView(pageOne);
                // Gives page one's play button the theme colour.
                if (playButtonOne != null) {
                    playButtonOne.setColorFilter(themeColorInt, PorterDuff.Mode.SRC_IN);
                }
                return pageOne;
            } else if (position == 1) {
                pageTwo = (ViewGroup) inflater.inflate(R.layout.layout_edge_pager_2, container, false);
                bindPageTwo(pageTwo);
                updatePageTwo();
                updateShuffleTwo();
                updateRepeatTwo();
                updateFavoriteTwo();
                // Starts the progress loop after 100 ms only when a song is loaded.
                if (SongService.currentSong != null && progressHandler != null && progressUpdater != null) {
                    progressHandler.postDelayed(progressUpdater, 100);
                }
                container.addView(pageTwo);
                return pageTwo;
            }
            // The pager only asks for positions 0 and 1, because getCount returns 2.
            return null;
        }

        @Override
        public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
            // Detaches the page view; the view fields keep pointing at it until the page is built
            // again.
            container.removeView((View) object);
        }

        /**
         * Dispatches by view id. Playback actions run only while SongService has a current song,
         * so taps with nothing loaded do nothing. Views that get this listener but have no case
         * here, such as layoutEdge1 and parentDialogVolume, are made clickable and so absorb taps
         * that would otherwise reach the view behind them.
         */
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                // A tap on page one's background, outside layoutEdge1 which absorbs its own taps,
                // slides the controls away and closes the pager.
                case R.id.parentEdgePager1:
                    hidePageOne();
                    break;
                case R.id.ivPreEdge1:
                    if (SongService.currentSong != null) PlayerController.playPrevious(EdgeScreenService.this);
                    break;
                case R.id.ivPlayEdge1:
                    if (SongService.currentSong != null) PlayerController.togglePlayPause(EdgeScreenService.this);
                    break;
                case R.id.ivNextEdge1:
                    if (SongService.currentSong != null) PlayerController.playNext(EdgeScreenService.this);
                    break;
                case R.id.ivRepeatEdge1:
                    if (SongService.currentSong != null) PlayerController.changeRepeatMode(EdgeScreenService.this);
                    break;
                case R.id.ivShuffleEdge1:
                    if (SongService.currentSong != null) PlayerController.toggleShuffle(EdgeScreenService.this);
                    break;
                case R.id.ivFavoriteEdge1:
                    if (SongService.currentSong != null) onFavoriteClick();
                    break;
                // A tap outside the volume panel closes it only if it is currently open.
                case R.id.layoutHideVolume:
                    if (volumeLayout != null && volumeLayout.getVisibility() == View.VISIBLE) {
                        volumeLayout.setVisibility(View.GONE);
                    }
                    break;
                // Opens the volume panel and syncs its bar with the current music stream volume,
                // which may have changed since the bar was set up.
                case R.id.ivVolumeEdge:
                    volumeLayout.setVisibility(View.VISIBLE);
                    AudioManager audioManager = (AudioManager) getSystemService(AUDIO_SERVICE);
                    if (audioManager != null) {
                        int volume = audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
                        volumeBar.setProgress(volume);
                    }
                    break;
                case R.id.ivFavoriteEdge2:
                    if (SongService.currentSong != null) onFavoriteClick();
                    break;
                case R.id.ivRepeatEdge2:
                    if (SongService.currentSong != null) PlayerController.changeRepeatMode(EdgeScreenService.this);
                    break;
                case R.id.ivShuffleEdge2:
                    if (SongService.currentSong != null) PlayerController.toggleShuffle(EdgeScreenService.this);
                    break;
                case R.id.ivPreEdge2:
                    if (SongService.currentSong != null) PlayerController.playPrevious(EdgeScreenService.this);
                    break;
                case R.id.ivPlayEdge2:
                    if (SongService.currentSong != null) PlayerController.togglePlayPause(EdgeScreenService.this);
                    break;
                case R.id.ivNextEdge2:
                    if (SongService.currentSong != null) PlayerController.playNext(EdgeScreenService.this);
                    break;
            }
        }

        /**
         * Toggles the current song between favourite and not. On success it tells MainActivity and
         * recolours both favourite buttons; on failure it shows a toast and leaves the buttons as
         * they are. addFavorite signals failure with either of the two strings checked below, and
         * any other result counts as success.
         */
        private void onFavoriteClick() {
            if (PlayerController.isFavorite(EdgeScreenService.this, SongService.currentSong)) {
                if (MusicUtils.removeFavorite(EdgeScreenService.this, SongService.currentSong)) {
                    if (MainActivity.messageHandler != null) {
                        MainActivity.messageHandler.sendEmptyMessage(MainActivity.MSG_UPDATE_FAVORITE);
                    }
                    updateFavoriteOne();
                    updateFavoriteTwo();
                } else {
                    Toast.makeText(EdgeScreenService.this,
                            getString(R.string.error), Toast.LENGTH_SHORT).show();
                }
            } else {
                String result = MusicUtils.addFavorite(EdgeScreenService.this, SongService.currentSong);
                if (result.equals("ADD_SONG_ERROR") || result.equals("ADD_SONG_AVAILABLE")) {
                    Toast.makeText(EdgeScreenService.this,
                            getString(R.string.error), Toast.LENGTH_SHORT).show();
                } else {
                    if (MainActivity.messageHandler != null) {
                        MainActivity.messageHandler.sendEmptyMessage(MainActivity.MSG_UPDATE_FAVORITE);
                    }
                    updateFavoriteOne();
                    updateFavoriteTwo();
                }
            }
        }

        /**
         * Reapplies the selected theme to every themed control on both pages. Each step checks its
         * views for null, so this is harmless when a page has not been built.
         */
        private void tintAll() {
            updateFavoriteTwo();
            updateFavoriteOne();
            updateRepeatTwo();
            updateRepeatOne();
            updateShuffleTwo();
            updateShuffleOne();
            tintVolume();
            ThemeColors themeColors = PlayerController.getSelectedTheme(getApplicationContext());
            final int themeColorInt = ContextCompat.getColor(EdgeScreenService.this,
                    themeColors.getColorRes());
            if (progressBar != null) {
                progressBar.getProgressDrawable().setColorFilter(themeColorInt, PorterDuff.Mode.SRC_IN);
                progressBar.getThumb().setColorFilter(themeColorInt, PorterDuff.Mode.SRC_IN);
            }
            if (playButtonOne != null) {
                playButtonOne.setColorFilter(themeColorInt, PorterDuff.Mode.SRC_IN);
            }
        }

        /**
         * Shows the theme colour when the current song is a favourite and dark gray otherwise,
         * including when no song is loaded.
         */
        private void updateFavoriteOne() {
            boolean isFavorite = SongService.currentSong != null && PlayerController.isFavorite(EdgeScreenService.this, SongService.currentSong);
            ThemeColors themeColors = PlayerController.getSelectedTheme(getApplicationContext());
            int color = ContextCompat.getColor(EdgeScreenService.this, R.color.colorGrayDark);
            if (isFavorite) color = ContextCompat.getColor(EdgeScreenService.this, themeColors.getColorRes());
            if (favoriteButtonOne != null) {
                favoriteButtonOne.setColorFilter(color, PorterDuff.Mode.SRC_IN);
            }
        }

        /**
         * Same colour rule as updateFavoriteOne, applied to page two's button.
         */
        private void updateFavoriteTwo() {
            boolean isFavorite = SongService.currentSong != null && PlayerController.isFavorite(EdgeScreenService.this, SongService.currentSong);
            ThemeColors themeColors = PlayerController.getSelectedTheme(getApplicationContext());
            int color = ContextCompat.getColor(EdgeScreenService.this, R.color.colorGrayDark);
            if (isFavorite) color = ContextCompat.getColor(EdgeScreenService.this, themeColors.getColorRes());
            if (favoriteButtonTwo != null) {
                favoriteButtonTwo.setColorFilter(color, PorterDuff.Mode.SRC_IN);
            }
        }

        private void updatePageOne() {
            // With no current song, or before page one is inflated, the page keeps what it shows.
            if (SongService.currentSong == null || titleOne == null) return;
            titleOne.setText(SongService.currentSong.getTitle());
            // The disk and memory caches are skipped, so the artwork is reloaded on every refresh
            // instead of reusing a cached image.
            RequestOptions options = new RequestOptions()
                    .centerCrop().placeholder(R.drawable.ic_art_album_default)
                    .diskCacheStrategy(DiskCacheStrategy.NONE).skipMemoryCache(true).priority(Priority.HIGH);
            // An album id of 0 means the artwork is looked up by the song's own id; any other
            // value looks it up by album id.
            if (SongService.currentSong.getAlbumId() == 0) {
                if (pageOneArt != null) {
                    Glide.with(EdgeScreenService.this)
                            .load(MusicUtils.getArtworkUri(SongService.currentSong.getId()))
                            .apply(options)
                            .into(pageOneArt);
                }
            } else {
                if (pageOneArt != null) {
                    Glide.with(EdgeScreenService.this)
                            .load(MusicUtils.getArtworkUri(SongService.currentSong.getAlbumId()))
                            .apply(options)
                            .into(pageOneArt);
                }
            }
            // While paused the button shows the play image; while playing it shows the pause
            // image.
            if (SongService.isPaused) {
                playButtonOne.setImageResource(R.drawable.ic_play);
            } else {
                playButtonOne.setImageResource(R.drawable.ic_pause);
            }
        }

        /**
         * Same steps as updatePageOne for page two, plus the blurred background art. It returns
         * early until page two is bound, and ends by restarting the progress loop.
         */
        private void updatePageTwo() {
            if (SongService.currentSong == null || songTitle == null) return;
            songTitle.setText(SongService.currentSong.getTitle());
            RequestOptions options = new RequestOptions()
                    .centerCrop().placeholder(R.drawable.ic_art_album_default)
                    .diskCacheStrategy(DiskCacheStrategy.NONE).skipMemoryCache(true).priority(Priority.HIGH);
            if (SongService.currentSong.getAlbumId() == 0) {
                if (songArt != null) {
                    Glide.with(EdgeScreenService.this)
                            .load(MusicUtils.getArtworkUri(SongService.currentSong.getId()))
                            .apply(options)
                            .into(songArt);
                }
                if (blurredArt != null) {
                    Glide.with(EdgeScreenService.this)
                            .load(MusicUtils.getArtworkUri(SongService.currentSong.getId()))
                            .apply(options)
                            .into(blurredArt);
                }
            } else {
                if (songArt != null) {
                    Glide.with(EdgeScreenService.this)
                            .load(MusicUtils.getArtworkUri(SongService.currentSong.getAlbumId()))
                            .apply(options)
                            .into(songArt);
                }
                if (blurredArt != null) {
                    Glide.with(EdgeScreenService.this)
                            .load(MusicUtils.getArtworkUri(SongService.currentSong.getAlbumId()))
                            .apply(options)
                            .into(blurredArt);
                }
            }
            if (SongService.isPaused) {
                playButton.setImageResource(R.drawable.ic_play);
            } else {
                playButton.setImageResource(R.drawable.ic_pause);
            }
            // Queues the progress loop to run again 100 ms later.
            if (SongService.currentSong != null && progressHandler != null && progressUpdater != null) {
                progressHandler.postDelayed(progressUpdater, 100);
            }
        }

        /**
         * Colours both volume icons and the volume bar's track and thumb with the selected theme;
         * nothing changes when no theme is returned.
         */
        private void tintVolume() {
            ThemeColors themeColors = PlayerController.getSelectedTheme(getApplicationContext());
            if (themeColors != null) {
                int color = ContextCompat.getColor(EdgeScreenService.this,
                        themeColors.getColorRes());
                if (volumeIcon1 != null)
                    volumeIcon1.setColorFilter(color, PorterDuff.Mode.SRC_IN);
                if (volumeIcon2 != null)
                    volumeIcon2.setColorFilter(color, PorterDuff.Mode.SRC_IN);
                if (volumeBar != null) {
                    volumeBar.getProgressDrawable()
                            .setColorFilter(color, PorterDuff.Mode.SRC_IN);
                    volumeBar.getThumb()
                            .setColorFilter(color, PorterDuff.Mode.SRC_IN);
                }
            }
        }

        /**
         * Shuffle on gives the theme colour, and shuffle off or no theme gives dark gray.
         */
        private void updateShuffleOne() {
            boolean shuffle = PlayerController.isShuffleEnabled(EdgeScreenService.this);
            ThemeColors themeColors = PlayerController.getSelectedTheme(getApplicationContext());
            int color = ContextCompat.getColor(EdgeScreenService.this, R.color.colorGrayDark);
            if (shuffle && themeColors != null)
                color = ContextCompat.getColor(EdgeScreenService.this, themeColors.getColorRes());
            if (shuffleButtonOne != null) {
                shuffleButtonOne.setColorFilter(color, PorterDuff.Mode.SRC_IN);
            }
        }

        /**
         * Same rule as updateShuffleOne, applied to page two's button.
         */
        private void updateShuffleTwo() {
            boolean shuffle = PlayerController.isShuffleEnabled(EdgeScreenService.this);
            ThemeColors themeColors = PlayerController.getSelectedTheme(getApplicationContext());
            int color = ContextCompat.getColor(EdgeScreenService.this, R.color.colorGrayDark);
            if (shuffle && themeColors != null)
                color = ContextCompat.getColor(EdgeScreenService.this, themeColors.getColorRes());
            if (shuffleButton != null) {
                shuffleButton.setColorFilter(color, PorterDuff.Mode.SRC_IN);
            }
        }

        /**
         * Mode 0 shows the no-repeat image in gray; mode 1 shows repeat-one and mode 2 repeat-all,
         * both in the theme colour. For example mode 2 gives the repeat-all image tinted with the
         * theme. Any other mode keeps the current image but still tints it with the theme.
         */
        private void updateRepeatOne() {
            int mode = PlayerController.getRepeatMode(EdgeScreenService.this);
            ThemeColors themeColors = PlayerController.getSelectedTheme(getApplicationContext());
            int color = ContextCompat.getColor(EdgeScreenService.this, R.color.colorGrayDark);
            if (mode != 0 && themeColors != null)
                color = ContextCompat.getColor(EdgeScreenService.this, themeColors.getColorRes());
            switch (mode) {
                case 0:
                    if (repeatButtonOne != null)
                        repeatButtonOne.setImageResource(R.drawable.ic_repeat_none);
                    break;
                case 1:
                    if (repeatButtonOne != null)
                        repeatButtonOne.setImageResource(R.drawable.ic_repeat_one);
                    break;
                case 2:
                    if (repeatButtonOne != null)
                        repeatButtonOne.setImageResource(R.drawable.ic_repeat_all);
                    break;
            }
            if (repeatButtonOne != null) {
                repeatButtonOne.setColorFilter(color, PorterDuff.Mode.SRC_IN);
            }
        }

        /**
         * Same mapping as updateRepeatOne, applied to page two's button.
         */
        private void updateRepeatTwo() {
            int mode = PlayerController.getRepeatMode(EdgeScreenService.this);
            ThemeColors themeColors = PlayerController.getSelectedTheme(getApplicationContext());
            int color = ContextCompat.getColor(EdgeScreenService.this, R.color.colorGrayDark);
            if (mode != 0 && themeColors != null)
                color = ContextCompat.getColor(EdgeScreenService.this, themeColors.getColorRes());
            switch (mode) {
                case 0:
                    if (repeatButton != null)
                        repeatButton.setImageResource(R.drawable.ic_repeat_none);
                    break;
                case 1:
                    if (repeatButton != null)
                        repeatButton.setImageResource(R.drawable.ic_repeat_one);
                    break;
                case 2:
                    if (repeatButton != null)
                        repeatButton.setImageResource(R.drawable.ic_repeat_all);
                    break;
            }
            if (repeatButton != null) {
                repeatButton.setColorFilter(color, PorterDuff.Mode.SRC_IN);
            }
        }

        /**
         * Builds the static handler that other components use to drive this UI. Every case only
         * calls refresh methods that tolerate pages not yet built.
         */
        @SuppressLint("HandlerLeak")
        private void createHandler() {
            pagerHandler = new Handler() {
                @Override
                public void handleMessage(Message msg) {
                    switch (msg.what) {
                        case MSG_UPDATE_ALL:
                            refreshAll();
                            break;
                        case MSG_SHOW_PLAY:
                            showPlayIcons();
                            break;
                        case MSG_SHOW_PAUSE:
                            showPauseIcons();
                            break;
                        case MSG_UPDATE_REPEAT:
                            updateRepeatOne();
                            updateRepeatTwo();
                            break;
                        case MSG_UPDATE_SHUFFLE:
                            updateShuffleOne();
                            updateShuffleTwo();
                            break;
                        case MSG_UPDATE_DURATION:
                            showPlayingState();
                            break;
                        case MSG_UPDATE_FAVORITE:
                            updateFavoriteOne();
                            updateFavoriteTwo();
                            break;
                        case MSG_RELOAD_SONGS:
                            reloadSongs();
                            break;
                        case MSG_RELOAD_TINT:
                            tintIcon();  // gọi hàm tintIcon của service
                            tintAll();
                            break;
                    }
                }
            };
        }

        /**
         * Finds page one's views, starts the hint animation, fades page one while the pager
         * scrolls, and routes page one's taps to onClick.
         */
        private void bindPageOne(ViewGroup layout1) {
            pageOneRoot = layout1.findViewById(R.id.parentEdgePager1);
            pageOneLayout = layout1.findViewById(R.id.layoutEdge1);
            slidingTip = layout1.findViewById(R.id.sliding_tip_edge);
            pageOneArt = layout1.findViewById(R.id.ivSongEdge1);
            nextButtonOne = layout1.findViewById(R.id.ivNextEdge1);
            playButtonOne = layout1.findViewById(R.id.ivPlayEdge1);
            previousButtonOne = layout1.findViewById(R.id.ivPreEdge1);
            favoriteButtonOne = layout1.findViewById(R.id.ivFavoriteEdge1);
            repeatButtonOne = layout1.findViewById(R.id.ivRepeatEdge1);
            shuffleButtonOne = layout1.findViewById(R.id.ivShuffleEdge1);
            titleOne = layout1.findViewById(R.id.tvTitleEdge1);

            // getCompoundDrawables returns the left, top, right and bottom drawables in that
            // order, so index 0 is the left one; when it is null the animation is not started.
            AnimationDrawable slideRightToLeft = (AnimationDrawable) slidingTip
                    .getCompoundDrawables()[0];
            if (slideRightToLeft != null) {
                slideRightToLeft.start();
            }

            // Fades the controls as the user scrolls toward page two: an offset of 0.25 gives
            // alpha 0.75, and the alpha returns to 1 when a page settles with an offset of 0.
            viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
                @Override
                public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                    pageOneLayout.setAlpha(1 - positionOffset);
                }

                @Override
                public void onPageSelected(int position) {
                }

                @Override
                public void onPageScrollStateChanged(int state) {
                }
            });

            // The root's listener closes the page, while the layout's listener exists so that taps
            // on the controls area do not reach the root.
            pageOneRoot.setOnClickListener(this);
            pageOneLayout.setOnClickListener(this);
            nextButtonOne.setOnClickListener(this);
            playButtonOne.setOnClickListener(this);
            previousButtonOne.setOnClickListener(this);
            favoriteButtonOne.setOnClickListener(this);
            repeatButtonOne.setOnClickListener(this);
            shuffleButtonOne.setOnClickListener(this);
        }

        /**
         * Finds page two's views, fills the song list, links the volume bar to the music stream,
         * sets up seeking and builds the progress loop.
         */
        private void bindPageTwo(ViewGroup layout2) {
            pageTwoRoot = layout2.findViewById(R.id.parentEdgePager2);
            volumeDialog =  layout2.findViewById(R.id.parentDialogVolume);
            volumeLayout =  layout2.findViewById(R.id.layoutEdgeVolume);
            hideVolumeLayout = layout2.findViewById(R.id.layoutHideVolume);
            volumeBar = layout2.findViewById(R.id.seekBarChangeVolume);
            blurredArt = layout2.findViewById(R.id.album_art_blurred);
            songArt = layout2.findViewById(R.id.ivSongEdge2);
            songTitle = layout2.findViewById(R.id.tvTitleEdge2);
            elapsedText = layout2.findViewById(R.id.tvSeekbarEdgeStart);
            durationText = layout2.findViewById(R.id.tvSeekbarEdgeEnd);
            progressBar = layout2.findViewById(R.id.seekBarEdge);
            alarmIcon = layout2.findViewById(R.id.ivAlarmEdge);
            repeatButton = layout2.findViewById(R.id.ivRepeatEdge2);
            shuffleButton = layout2.findViewById(R.id.ivShuffleEdge2);
            previousButton = layout2.findViewById(R.id.ivPreEdge2);
            playButton = layout2.findViewById(R.id.ivPlayEdge2);
            nextButton = layout2.findViewById(R.id.ivNextEdge2);
            volumeButton = layout2.findViewById(R.id.ivVolumeEdge);
            volumeIcon1 = layout2.findViewById(R.id.imgVolume1);
            volumeIcon2 = layout2.findViewById(R.id.imgVolume2);
            favoriteButtonTwo = layout2.findViewById(R.id.ivFavoriteEdge2);
            songList = layout2.findViewById(R.id.rvEdge);
            // Loads the songs once when the page is built; later changes come in through
            // MSG_RELOAD_SONGS.
            songs = PlayerController.getSongs(EdgeScreenService.this);
            songAdapter = new EdgeSongAdapter(EdgeScreenService.this, songs);
            songList.setLayoutManager(new LinearLayoutManager(EdgeScreenService.this));
            songList.setAdapter(songAdapter);

            pageTwoRoot.setOnClickListener(this);
            volumeDialog.setOnClickListener(this);
            hideVolumeLayout.setOnClickListener(this);
            alarmIcon.setOnClickListener(this);
            repeatButton.setOnClickListener(this);
            shuffleButton.setOnClickListener(this);
            previousButton.setOnClickListener(this);
            playButton.setOnClickListener(this);
            nextButton.setOnClickListener(this);
            volumeButton.setOnClickListener(this);
            favoriteButtonTwo.setOnClickListener(this);

            try {
                AudioManager audioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
                // The bar's maximum equals the stream's maximum, so one bar step is one volume
                // step; with a maximum of 15, dragging to 7 sets volume 7. The listener is
                // attached after the first setProgress so that call does not write the volume
                // back; later calls such as the one in onClick write back the same value.
                volumeBar.setMax(audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC));
                int currentVolume = audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
                volumeBar.setProgress(currentVolume);
                volumeBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
                    @Override
                    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                        // Flag 0 changes the volume without showing the system volume UI.
                        audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, progress, 0);
                    }

                    @Override
                    public void onStartTrackingTouch(SeekBar seekBar) {
                    }

                    @Override
                    public void onStopTrackingTouch(SeekBar seekBar) {
                    }
                });
            } catch (Exception e) {
                e.printStackTrace();
            }

            progressBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
                @Override
                public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                    // Any progress change cancels the pending loop post. The loop's own
                    // setProgress runs before it reposts itself, so it does not stop the loop; a
                    // user drag does, and the loop stays stopped until the thumb is released.
                    progressHandler.removeCallbacks(progressUpdater);
                }

                @Override
                public void onStartTrackingTouch(SeekBar seekBar) {
                }

                // Turns the released bar position into a playback time, stores it in
                // SongService.seekPosition, and starts SongService with an action string so it
                // applies the seek. The loop restarts 100 ms later.
                @Override
                public void onStopTrackingTouch(SeekBar seekBar) {
                    try {
                        progressHandler.removeCallbacks(progressUpdater);
                        // Without a current song the duration is 0, so the requested seek position
                        // is computed against zero.
                        long duration = SongService.currentSong != null ? SongService.currentSong.getDuration() : 0;
                        SongService.seekPosition = TimeFormatter.progressToTime(seekBar.getProgress(), (int) duration);
                        startService(new Intent(EdgeScreenService.this, SongService.class)
                                .setAction("ACTION_UPDATE_TIME_TASK"));
                        progressHandler.postDelayed(progressUpdater, 100L);
                    } catch (NullPointerException e) {
                        e.printStackTrace();
                    }
                }
            });

            // Reads the player's position and the song's duration, shows both as text and moves
            // the bar. A position past the duration is clamped: 185000 ms against a 180000 ms song
            // is shown as 180000 ms.
            progressUpdater = new Runnable() {
                @Override
                public void run() {
                    try {
                        long duration = SongService.currentSong != null ? SongService.currentSong.getDuration() : 0;
                        long position = SongService.mediaPlayer != null ? SongService.mediaPlayer.getCurrentPosition() : 0;
                        if (position > duration)
                            position = duration;
                        if (durationText != null) {
                            durationText.setText(TimeFormatter.format(duration));
                        }
                        if (elapsedText != null) {
                            elapsedText.setText(TimeFormatter.format(position));
                        }
                        int progress = TimeFormatter.getProgressPercentage(position, duration);
                        if (progressBar != null) {
                            progressBar.setProgress(progress);
                        }
                        if (progressHandler != null) {
                            // Reposts itself every 100 ms, about ten refreshes a second. The loop
                            // is cancelled by removeCallbacks in the seek bar listener and in
                            // onDestroy.
                            progressHandler.postDelayed(this, 100L);
                        }
                    } catch (NullPointerException e) {
                        // A NullPointerException ends this run without reposting, which stops the
                        // loop until something posts it again.
                        e.printStackTrace();
                    }
                }
            };

            // Applies the same theme colour to the progress bar as tintAll does, so a freshly
            // built page matches the current theme.
            ThemeColors themeColors = PlayerController.getSelectedTheme(getApplicationContext());
            final int themeColorInt = ContextCompat.getColor(EdgeScreenService.this,
                    themeColors.getColorRes());
            if (progressBar != null) {
                progressBar.getProgressDrawable().setColorFilter(themeColorInt, PorterDuff.Mode.SRC_IN);
                progressBar.getThumb().setColorFilter(themeColorInt, PorterDuff.Mode.SRC_IN);
            }

            tintVolume();
        }

        /**
         * Handles MSG_UPDATE_DURATION: both play buttons show the pause image and the time display
         * resets to 0 against the current song's duration. The next run of the loop replaces these
         * values with live ones.
         */
        private void showPlayingState() {
            if (playButtonOne != null) {
                playButtonOne.setImageResource(R.drawable.ic_pause);
            }
            if (playButton != null) {
                playButton.setImageResource(R.drawable.ic_pause);
            }
            long duration = (SongService.currentSong != null) ? SongService.currentSong.getDuration() : 0;
            if (durationText != null) {
                durationText.setText(TimeFormatter.format(duration));
            }
            if (elapsedText != null) {
                elapsedText.setText(TimeFormatter.format(0L));
            }
            int progress = TimeFormatter.getProgressPercentage(0L, duration);
            if (progressBar != null) {
                progressBar.setProgress(progress);
            }
        }

        /**
         * Hides the hint, then slides the controls right by their own width while fading them out
         * over 300 ms. When the animation ends, the controls and the whole pager container are
         * hidden; showPageOne reverses the slide.
         */
        private void hidePageOne() {
            this.slidingTip.setVisibility(View.GONE);
            this.pageOneLayout.animate().translationX(this.pageOneLayout.getWidth())
                    .alpha(0.0f)
                    .setDuration(300L)
                    .setListener(new AnimatorListenerAdapter() {
                        @Override
                        public void onAnimationEnd(Animator animation) {
                            super.onAnimationEnd(animation);
                            pageOneLayout.setVisibility(View.GONE);
                            // Ẩn cả ViewPager container
                            pagerContainer.setVisibility(View.GONE);
                        }
                    });
        }

        /**
         * Full refresh of titles, artwork and play state on both pages, followed by both favourite
         * buttons.
         */
        private void refreshAll() {
            updatePageOne();
            updatePageTwo();
            updateFavoriteOne();
            updateFavoriteTwo();
        }

        /**
         * Handles MSG_SHOW_PAUSE by setting the pause image on both play buttons, the same image
         * the update methods use while a song is not paused.
         */
        private void showPauseIcons() {
            if (playButtonOne != null) {
                playButtonOne.setImageResource(R.drawable.ic_pause);
            }
            if (playButton != null) {
                playButton.setImageResource(R.drawable.ic_pause);
            }
        }

        /**
         * Handles MSG_SHOW_PLAY by setting the play image on both buttons and queuing the progress
         * loop again.
         */
        private void showPlayIcons() {
            if (playButtonOne != null) {
                playButtonOne.setImageResource(R.drawable.ic_play);
            }
            if (playButton != null) {
                playButton.setImageResource(R.drawable.ic_play);
            }
            if (progressHandler != null && progressUpdater != null) {
                progressHandler.postDelayed(progressUpdater, 100L);
            }
        }

        /**
         * Refills the shared list in place and tells the song adapter to redraw; the adapter step
         * is skipped while page two has not been built.
         */
        private void reloadSongs() {
            songs.clear();
            songs.addAll(PlayerController.getSongs(EdgeScreenService.this));
            if (songAdapter != null) {
                songAdapter.notifyDataSetChanged();
            }
        }

        /**
         * Called on every touch event on the edge icon. The hint is shown again and the controls
         * slide back only when hidePageOne left them GONE, so repeated touches on an open pager
         * restart nothing. Before page one exists, both fields are null and the method does
         * nothing.
         */
        void showPageOne() {
            if (slidingTip != null && slidingTip.getVisibility() == View.GONE) {
                slidingTip.setVisibility(View.VISIBLE);
            }
            if (pageOneLayout != null && pageOneLayout.getVisibility() == View.GONE) {
                // Reverses hidePageOne over the same 300 ms; the controls become visible again
                // once the animation ends.
                pageOneLayout.animate().translationX(0f)
                        .alpha(1.0f)
                        .setDuration(300L)
                        .setListener(new AnimatorListenerAdapter() {
                            @Override
                            public void onAnimationEnd(Animator animation) {
                                super.onAnimationEnd(animation);
                                pageOneLayout.setVisibility(View.VISIBLE);
                            }
                        });
            }
        }
    }
}
