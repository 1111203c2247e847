/*
 * Works the drawer of the started main screen with ScreenTest's helpers. Each step opens the
 * drawer from the player's menu button, clicks an item, and checks the fragment on top, the latest
 * dialog or the next started activity. Every click and back pumps the device, so each assertion
 * sees the state after the action's queued work. The theme test compares background resource ids
 * rather than pixels. The back test needs two presses at the root: one closes the drawer and the
 * next finishes the activity.
 */
package screens;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.widget.SwitchCompat;
import androidx.recyclerview.widget.RecyclerView;

import app.player.PlayerController;
import app.ui.fragment.PlayerFragment;
import app.ui.fragment.SettingsFragment;
import app.ui.fragment.ThemeFragment;
import app.util.PrefsUtils;

import com.bs.mp3player.bean.ThemeColors;
import com.bs.mp3player.service.EdgeScreenService;

import device.Device;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import videoeditor2021.com.bts.editore.R;

/**
 * The drawer's items, and leaving the app at the root screen.
 */
public class DrawerTest extends ScreenTest {
    @Test
    public void drawerItemsOpenTheirScreensAndDialogs() {
        openDrawer();
        click(R.id.layoutNavSeting);
        assertTrue(top() instanceof SettingsFragment);
        assertFalse(drawer().isShown());
        // The edge switch must start off; the first click must make EdgeScreenService present and
        // the second must remove it again.
        SwitchCompat edge = top().requireView().findViewById(R.id.swEdgeSettings);
        assertFalse(edge.isChecked());
        click(edge);
        assertNotNull(Device.service(EdgeScreenService.class));
        click(edge);
        assertNull(Device.service(EdgeScreenService.class));
        back();
        assertTrue(top() instanceof PlayerFragment);

        openDrawer();
        click(R.id.layoutNavTimer);
        assertNotNull(ShadowDialog.getLatestDialog().findViewById(R.id.seekBarTimer));
        ShadowDialog.getLatestDialog().dismiss();

        // The drawer is not reopened here because click finds the item by id and calls
        // performClick, which does not need the view shown.
        click(R.id.layoutNavVersion);
        Dialog version = ShadowDialog.getLatestDialog();
        // Expects exactly the localized version label, a colon and 1.0.2.
        assertEquals(activity.getString(R.string.version) + ": 1.0.2",
                ((TextView) version.findViewById(R.id.tv_dialog_version)).getText().toString());
        // The held reference is checked because a later dialog would replace what getLatestDialog
        // returns.
        click(version.findViewById(R.id.tvOkVersion));
        assertFalse(version.isShowing());

        click(R.id.layoutNavShare);
        // getNextStartedActivity removes the intent it returns from Robolectric's record of
        // started activities.
        assertEquals(Intent.ACTION_CHOOSER, shadowOf(activity).getNextStartedActivity().getAction());

        // the stand-in ad library has no store to open
        click(R.id.layoutNavMore);
        assertTrue(top() instanceof PlayerFragment);
    }

    @Test
    public void themeChangeRecoloursTheMainScreen() {
        openDrawer();
        click(R.id.layoutNavTheme);
        assertTrue(top() instanceof ThemeFragment);
        RecyclerView themes = top().requireView().findViewById(R.id.recyclerView);
        // This is the third row on screen, which matches adapter position 2 only while the list is
        // unscrolled, as it is on opening.
        click(themes.getChildAt(2));
        assertEquals(2, PrefsUtils.getThemeIndex(activity));
        back();

        // The expected ids come from the same theme list PlayerController gives the app, so the
        // check follows changes to that list.
        ThemeColors theme = PlayerController.getThemes().get(2);
        assertEquals(theme.getBackgroundRes(), backgroundRes(top().requireView()));
        assertEquals(theme.getMiniBarBackground(), backgroundRes(activity.findViewById(R.id.layoutPlayMiniBar)));
        assertEquals(theme.getDrawerBackground(), backgroundRes(drawer()));
    }

    @Test
    public void backAtTheRootClosesTheDrawerThenLeaves() {
        openDrawer();
        back();
        assertFalse(drawer().isShown());
        assertFalse(activity.isFinishing());
        back();
        assertTrue(activity.isFinishing());
    }

    private void openDrawer() {
        click(R.id.imgMenuPlayer);
        assertTrue(drawer().isShown());
    }

    private View drawer() {
        return activity.findViewById(R.id.parentNavigationDrawer);
    }

    private static int backgroundRes(View view) {
        return shadowOf(view.getBackground()).getCreatedFromResId();
    }
}
