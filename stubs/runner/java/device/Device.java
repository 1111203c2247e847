// Stand-in for the Android device, under Robolectric: the media library provider (from
// stubs/songs.csv), MediaPlayer durations, the services the app starts, and its alarms.
package device;

import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.app.AlarmManager;
import android.app.Application;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.media.audiofx.AudioEffect;
import android.media.audiofx.BassBoost;
import android.media.audiofx.Equalizer;
import android.media.audiofx.Virtualizer;
import android.net.Uri;
import android.os.Looper;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.TextView;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Collections;
import java.util.IdentityHashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.TimeUnit;

/**
 * Stands for the Android device under Robolectric: the media library (MediaStore audio, answered
 * from the songs file), the services the app starts, the alarms it sets, and the passing of time.
 */
public class Device {
    /** The songs file, relative to the project root (Maven's working directory). */
    public static final String SONGS = "stubs/songs.csv";
    private static final Map<Class<?>, ServiceController<?>> services = new LinkedHashMap<>();
    private static final Map<ShadowAlarmManager.ScheduledAlarm, Long> alarmTimes = new IdentityHashMap<>();
    private static final Set<AudioEffect> effects = Collections.newSetFromMap(new IdentityHashMap<>());
    private static int startId;

    /** Installs the media library; call before the activity starts. */
    public static void install() {
        reset();
        Robolectric.setupContentProvider(MediaProvider.class, MediaStore.AUTHORITY);
    }

    /** Forgets the services of a previous test. */
    public static void reset() {
        services.clear();
        alarmTimes.clear();
        effects.clear();
        startId = 0;
    }

    /** Runs what is due: started and stopped services, alarms, the main looper; until none is left. */
    public static void pump() {
        Application app = RuntimeEnvironment.getApplication();
        ShadowApplication shadowApp = shadowOf(app);
        ShadowAlarmManager alarms = shadowOf(app.getSystemService(AlarmManager.class));
        boolean busy = true;
        while (busy) {
            shadowOf(Looper.getMainLooper()).idle();
            busy = false;
            Intent intent;
            while ((intent = shadowApp.getNextStartedService()) != null) {
                start(intent);
                busy = true;
            }
            while ((intent = shadowApp.getNextStoppedService()) != null) {
                stop(serviceClass(intent));
                busy = true;
            }
            for (Class<?> cls : new ArrayList<>(services.keySet())) {
                if (shadowOf((Service) services.get(cls).get()).isStoppedBySelf()) {
                    stop(cls);
                    busy = true;
                }
            }
            for (ShadowAlarmManager.ScheduledAlarm alarm : alarms.getScheduledAlarms()) {
                if (dueAt(alarm) <= SystemClock.elapsedRealtime()) {
                    deliver(alarm);
                    busy = true;
                }
            }
        }
    }

    /**
     * Robolectric's audio effects answer nothing for a value never set (and it does not list them
     * on this SDK, so they are handed in); a device's answer a level range, band frequencies,
     * and levels and strengths at 0.
     */
    public static void setUpEffects(AudioEffect... list) {
        for (AudioEffect effect : list) {
            if (effect == null || !effects.add(effect))
                continue;
            try {
                if (effect instanceof Equalizer) {
                    Equalizer equalizer = (Equalizer) effect;
                    equalizer.setParameter(new int[]{Equalizer.PARAM_LEVEL_RANGE}, new short[]{-1500, 1500});
                    for (short band = 0; band < equalizer.getNumberOfBands(); band++) {
                        equalizer.setBandLevel(band, (short) 0);
                        // 60 Hz and four times higher at each band, in milliHertz
                        equalizer.setParameter(new int[]{Equalizer.PARAM_CENTER_FREQ, band}, new int[]{60000 << (2 * band)});
                    }
                } else if (effect instanceof BassBoost) {
                    ((BassBoost) effect).setStrength((short) 0);
                } else if (effect instanceof Virtualizer) {
                    ((Virtualizer) effect).setStrength((short) 0);
                }
            } catch (IllegalStateException released) {
                // released before the device saw it
            }
        }
    }

    /** Lets the time pass in steps of at most 100 ms, pumping after each. */
    public static void advance(long millis) {
        for (long left = millis; left > 0; left -= 100) {
            shadowOf(Looper.getMainLooper()).idleFor(Math.min(100, left), TimeUnit.MILLISECONDS);
            pump();
        }
    }

    /** The running instance of that service, or null. */
    public static <T extends Service> T service(Class<T> cls) {
        ServiceController<?> controller = services.get(cls);
        return controller == null ? null : cls.cast(controller.get());
    }

    /** The texts of the shown text views under root, depth first. */
    public static List<String> texts(View root) {
        List<String> texts = new ArrayList<>();
        addTexts(root, texts);
        return texts;
    }

    private static void addTexts(View view, List<String> texts) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView) {
            CharSequence text = ((TextView) view).getText();
            if (text.length() > 0 && shown(view)) {
                texts.add(text.toString());
            }
        } else if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                addTexts(group.getChildAt(i), texts);
            }
        }
    }

    // The app reads the host's wall clock, which Robolectric does not move: an RTC alarm is due
    // after its delay on the device's clock, counted from when the device first saw it.
    private static long dueAt(ShadowAlarmManager.ScheduledAlarm alarm) {
        if (alarm.type != AlarmManager.RTC && alarm.type != AlarmManager.RTC_WAKEUP) {
            return alarm.triggerAtTime;
        }
        Long due = alarmTimes.get(alarm);
        if (due == null) {
            due = SystemClock.elapsedRealtime() + alarm.triggerAtTime - System.currentTimeMillis();
            alarmTimes.put(alarm, due);
        }
        return due;
    }

    // Robolectric delivers no broadcast to a manifest receiver without an intent filter.
    private static void deliver(ShadowAlarmManager.ScheduledAlarm alarm) {
        Application app = RuntimeEnvironment.getApplication();
        // Delivering cancels the alarm even when it was set to repeat, whereas Android's
        // AlarmManager keeps a repeating alarm scheduled for its next interval.
        app.getSystemService(AlarmManager.class).cancel(alarm.operation);
        alarmTimes.remove(alarm);
        Intent intent = shadowOf(alarm.operation).getSavedIntent();
        try {
            ((BroadcastReceiver) Class.forName(intent.getComponent().getClassName())
                    .getDeclaredConstructor().newInstance()).onReceive(app, intent);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }

    /** Shown, at least partly inside its window, and not under an opaque view drawn after it. */
    public static boolean shown(View view) {
        Rect rect = new Rect();
        return view.isShown() && view.getGlobalVisibleRect(rect) && !covered(view, rect);
    }

    private static boolean covered(View view, Rect rect) {
        View child = view;
        for (ViewParent parent = view.getParent(); parent instanceof ViewGroup; parent = parent.getParent()) {
            ViewGroup group = (ViewGroup) parent;
            for (int i = group.indexOfChild(child) + 1; i < group.getChildCount(); i++) {
                if (opaqueOver(group.getChildAt(i), rect)) {
                    return true;
                }
            }
            child = group;
        }
        return false;
    }

    private static boolean opaqueOver(View view, Rect rect) {
        if (view.getVisibility() != View.VISIBLE) {
            return false;
        }
        Rect viewRect = new Rect();
        if (view.getBackground() != null && view.getBackground().getOpacity() == PixelFormat.OPAQUE
                && view.getGlobalVisibleRect(viewRect) && viewRect.contains(rect)) {
            return true;
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                if (opaqueOver(group.getChildAt(i), rect)) {
                    return true;
                }
            }
        }
        return false;
    }

    private static Class<?> serviceClass(Intent intent) {
        try {
            return Class.forName(intent.getComponent().getClassName());
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException(e);
        }
    }

    // Android creates a service once and hands it each start; the activity manager lists it while it runs.
    @SuppressWarnings("unchecked")
    private static void start(Intent intent) {
        Class<? extends Service> cls = (Class<? extends Service>) serviceClass(intent);
        ServiceController<?> controller = services.get(cls);
        if (controller == null) {
            controller = Robolectric.buildService(cls, intent).create();
            services.put(cls, controller);
            listRunning();
        }
        // One start id counter is shared by every service here, whereas Android numbers the start
        // ids of each running service on its own, so a service may see gaps between its ids. The
        // flags are always 0.
        controller.withIntent(intent).startCommand(0, ++startId);
    }

    private static void stop(Class<?> cls) {
        ServiceController<?> controller = services.remove(cls);
        if (controller != null) {
            controller.destroy();
            listRunning();
        }
    }

    private static void listRunning() {
        Application app = RuntimeEnvironment.getApplication();
        List<ActivityManager.RunningServiceInfo> running = new ArrayList<>();
        for (Class<?> cls : services.keySet()) {
            ActivityManager.RunningServiceInfo info = new ActivityManager.RunningServiceInfo();
            info.service = new ComponentName(app, cls);
            info.started = true;
            running.add(info);
        }
        shadowOf(app.getSystemService(ActivityManager.class)).setServices(running);
    }

    /**
     * The media library: MediaStore.Audio.Media rows from the songs file in an SQLite table. Each
     * song's path and content URI are known to ShadowMediaPlayer with the song's duration.
     */
    public static class MediaProvider extends ContentProvider {
        private SQLiteDatabase db;

        @Override
        public boolean onCreate() {
            db = SQLiteDatabase.create(null);
            db.execSQL("CREATE TABLE audio (_id INTEGER PRIMARY KEY, title TEXT, artist TEXT, album TEXT,"
                    + " album_id INTEGER, duration INTEGER, _data TEXT, date_added INTEGER, genre TEXT,"
                    + " is_music INTEGER)");
            List<String> lines;
            try {
                lines = Files.readAllLines(Paths.get(SONGS));
            } catch (IOException e) {
                throw new IllegalStateException(e);
            }
            String[] columns = lines.get(0).split(",");
            for (String line : lines.subList(1, lines.size())) {
                String[] fields = line.split(",", -1);
                ContentValues values = new ContentValues();
                for (int i = 0; i < columns.length; i++) {
                    values.put(columns[i], fields[i]);
                }
                db.insert("audio", null, values);
                ShadowMediaPlayer.MediaInfo info =
                        new ShadowMediaPlayer.MediaInfo(Integer.parseInt(values.getAsString("duration")), 0);
                Uri uri = ContentUris.withAppendedId(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI,
                        Long.parseLong(values.getAsString("_id")));
                ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(values.getAsString("_data")), info);
                ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(uri.toString()), info);
            }
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs,
                            String sortOrder) {
            if (!uri.equals(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI)) {
                // Only the whole external audio table is answered, and any other URI gives null.
                // The device's media provider also answers queries on a single item's URI and on
                // its other MediaStore tables.
                return null;
            }
            return db.query("audio", projection, selection, selectionArgs, null, null, sortOrder);
        }

        @Override
        public String getType(Uri uri) {
            // No MIME type is given for any URI, whereas the device's media provider reports types
            // for its audio URIs.
            return null;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            // Inserts are ignored and give null, so the library keeps only the rows read from the
            // songs file. The device's media provider would add the row and return its URI.
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] selectionArgs) {
            // Nothing is ever deleted and the count is always 0, whereas the device's media
            // provider removes the matching rows.
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
            // Updates change nothing and report 0 rows, whereas the device's media provider writes
            // the new values to the matching rows.
            return 0;
        }
    }
}
