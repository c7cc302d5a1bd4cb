/*
 * Robolectric tests for two side-panel dialogs shown over a plain FragmentActivity: the category
 * picker and the menu show/hide list, plus the RecordingBinding layout binding. Each test starts
 * from an emptied database seeded with four categories for connection 7: one live, two movie and
 * one series. Dialogs are shown through show so their transitions are set first, and the test
 * waits on the main looper until a dialog's list is filled before reading rows. Menu state is read
 * through the activity-scoped BrowserViewModel obtained with the shared ViewModelFactory.
 */
package com.ixsalin.iptv.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.view.Gravity;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.CheckBox;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentActivity;
import androidx.lifecycle.ViewModelProviders;
import androidx.recyclerview.widget.RecyclerView;

import com.ixsalin.iptv.android.database.AppDatabase;
import com.ixsalin.iptv.android.fragments.l19.CategoryAddFragment;
import com.ixsalin.iptv.android.fragments.l19.MenuAddRemoveFragment;
import com.ixsalin.iptv.android.models.ConnectionInfoModel;
import com.ixsalin.iptv.android.models.MenuModel;
import com.ixsalin.iptv.android.utils.UtilMethods;
import com.the.world.tv.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.util.ArrayList;
import java.util.List;

import io.nn.lpop.BrowserViewModel;
import io.nn.lpop.MediaType;
import io.nn.lpop.RecordingBinding;
import io.nn.lpop.ViewModelFactory;

@RunWith(RobolectricTestRunner.class)
public class MenuDialogsTest {
    private ActivityController<FragmentActivity> controller;
    private FragmentActivity activity;
    private SQLiteDatabase db;

    @Before
    public void setUp() {
        // setup() drives the activity through create, start and resume, so dialogs can be shown on
        // it at once.
        controller = Robolectric.buildActivity(FragmentActivity.class).setup();
        activity = controller.get();
        // The database is one per process, so rows left by earlier tests are removed before
        // seeding.
        db = AppDatabase.getInstance(activity).getWritableDatabase();
        TestSupport.clearDatabase();
        // Each row is bound to the three placeholders in order (media type, category id, name);
        // only the two movie rows should appear for a VOD dialog.
        for (String[] c : new String[][]{{"live", "1", "News"}, {"movie", "2", "Action"}, {"movie", "3", "Drama"}, {"series", "4", "Kids"}}) {
            db.execSQL("INSERT INTO categories (connection_id, media_type, category_id, category_name) VALUES (7, ?, ?, ?)", c);
        }
    }

    @Test
    public void categoryDialogListsItsKindAClickAddsAMenuAndDeleteRemovesIt() throws Exception {
        // Connection 7 matches the seeded rows, and MediaType.VOD makes the dialog list the movie
        // categories, Action and Drama.
        CategoryAddFragment dialog = new CategoryAddFragment(7, MediaType.VOD, new ConnectionInfoModel());
        show(dialog);
        // The adapter is only set once the categories have loaded, so the test waits for it before
        // checking anything.
        TestSupport.waitFor(() -> dialog.getAdapter() != null);
        assertEquals("Select Category", title(dialog));
        assertSidePanel(dialog);
        assertEquals(List.of("Action", "Drama"), rows(dialog.getGridView()));

        // Position 1 is Drama, so the click must store one menu carrying Drama's category id 3 and
        // media type movie.
        dialog.getGridView().findViewHolderForAdapterPosition(1).itemView.performClick();
        TestSupport.waitFor(() -> names(menus()).equals(List.of("Drama")));
        MenuModel menu = menus().get(0);
        assertEquals("3", menu.getCategory_id());
        assertEquals("movie", menu.getMedia_type());

        // After deleteMenu, both the view model's list and the stored hidden-menu table must be
        // empty.
        dialog.deleteMenu(menu);
        TestSupport.waitFor(() -> menus().isEmpty());
        assertTrue(AppDatabase.getInstance(activity).hiddenMenuDao().getAll().isEmpty());

        // re-created with its activity, it lists the same kind again
        controller.recreate();
        // recreate destroys and rebuilds the activity; the dialog is found again by the tag that
        // show used, and must load the same movie categories again.
        CategoryAddFragment restored = (CategoryAddFragment) controller.get().getSupportFragmentManager().findFragmentByTag("dialog");
        TestSupport.waitFor(() -> restored.getAdapter() != null);
        assertEquals(List.of("Action", "Drama"), rows(restored.getGridView()));
    }

    @Test
    public void menuDialogListsEveryMenuAndAToggleSavesAndRefreshes() throws Exception {
        // Two stored menus, Action shown and Drama hidden (hidden = 1). The view model lists only
        // Action, while the dialog lists both with a checkbox each.
        db.execSQL("INSERT INTO menus (connection_id, media_type, category_id, name, hidden) VALUES (7, 'movie', '2', 'Action', 0)");
        db.execSQL("INSERT INTO menus (connection_id, media_type, category_id, name, hidden) VALUES (7, 'movie', '3', 'Drama', 1)");
        MenuAddRemoveFragment dialog = MenuAddRemoveFragment.Companion.newInstance(null, null);
        show(dialog);
        TestSupport.waitFor(() -> dialog.getMRecyclerView().getAdapter() != null);
        assertEquals("Select Menu", title(dialog));
        assertSidePanel(dialog);
        RecyclerView grid = dialog.getMRecyclerView();
        assertEquals(List.of("Action", "Drama"), rows(grid));
        // Checkbox states follow the hidden column: Action is checked as shown and Drama is
        // unchecked.
        assertEquals(List.of(true, false), shown(grid));
        assertEquals(List.of("Action"), names(menus()));

        // Clicking Drama toggles it to shown, so both names are listed; clicking Action then hides
        // it, leaving only Drama.
        grid.findViewHolderForAdapterPosition(1).itemView.performClick();
        TestSupport.waitFor(() -> names(menus()).equals(List.of("Action", "Drama")));
        grid.findViewHolderForAdapterPosition(0).itemView.performClick();
        TestSupport.waitFor(() -> names(menus()).equals(List.of("Drama")));
        // Index 0 is Action and index 1 is Drama, as these checks assume; the grid's checkboxes
        // are redrawn to match the stored flags.
        List<MenuModel> stored = AppDatabase.getInstance(activity).hiddenMenuDao().getAll();
        assertTrue(stored.get(0).isHidden());
        assertFalse(stored.get(1).isHidden());
        assertEquals(List.of(false, true), shown(grid));
    }

    @Test
    public void recordingBindingInflatesItsLayoutAndNamesAMissingContainer() {
        FrameLayout parent = new FrameLayout(activity);
        // With attachToParent true, the inflated root becomes the parent's first child and the
        // container is a direct child of that root.
        RecordingBinding binding = RecordingBinding.inflate(activity.getLayoutInflater(), parent, true);
        assertSame(binding.getRoot(), parent.getChildAt(0));
        assertEquals(R.id.fragment_container, binding.fragmentContainer.getId());
        assertSame(binding.getRoot(), binding.fragmentContainer.getParent());
        try {
            // An empty FrameLayout has no fragment_container, so bind must fail with a
            // NullPointerException that names the missing view's resource name.
            RecordingBinding.bind(new FrameLayout(activity));
            fail();
        } catch (NullPointerException e) {
            assertEquals("Missing required view with ID: com.the.world.tv:id/fragment_container", e.getMessage());
        }
    }

    /** The kind chooses the list: live categories for channels, series ones for shows. */
    @Test
    public void mediaTypeSelectsTheCategoryList() throws Exception {
        // Same seeded rows: CHANNEL picks the live category News and SHOW picks the series
        // category Kids.
        assertEquals(List.of("News"), listed(MediaType.CHANNEL));
        assertEquals(List.of("Kids"), listed(MediaType.SHOW));
    }

    /** Both dialogs' transitions build from leanback's TransitionHelper for each style. */
    @Test
    public void setupTransitionsBuildsEachStyle() {
        // With no arguments, each dialog builds only an exit transition. With uiStyle 0 or 1 it
        // also builds an enter transition, and it builds a shared-element enter transition only
        // for style 0.
        for (DialogFragment dialog : List.of(new CategoryAddFragment(7, MediaType.VOD, new ConnectionInfoModel()),
                MenuAddRemoveFragment.Companion.newInstance(null, null))) {
            setupTransitions(dialog);
            assertNull(dialog.getEnterTransition());
            assertNotNull(dialog.getExitTransition());
            for (int style : new int[]{0, 1}) {
                Bundle args = new Bundle();
                args.putInt("uiStyle", style);
                dialog.setArguments(args);
                setupTransitions(dialog);
                assertNotNull(dialog.getEnterTransition());
                assertEquals(style == 0, dialog.getSharedElementEnterTransition() != null);
            }
        }
    }

    /**
     * Shows a dialog for the given kind, reads its rows, then dismisses it so the next call can
     * use the same dialog tag.
     */
    private List<String> listed(MediaType type) throws Exception {
        CategoryAddFragment dialog = new CategoryAddFragment(7, type, new ConnectionInfoModel());
        show(dialog);
        TestSupport.waitFor(() -> dialog.getAdapter() != null);
        List<String> rows = rows(dialog.getGridView());
        dialog.dismiss();
        return rows;
    }

    /** As the README shows a dialog: transitions set up, then shown over the activity. */
    private void show(DialogFragment dialog) {
        // Transitions are set up before the dialog is added, so it is shown already carrying them.
        setupTransitions(dialog);
        dialog.show(activity.getSupportFragmentManager(), "dialog");
    }

    /**
     * Dispatches by class: anything that is not a CategoryAddFragment is cast to
     * MenuAddRemoveFragment.
     */
    private static void setupTransitions(DialogFragment dialog) {
        if (dialog instanceof CategoryAddFragment) {
            ((CategoryAddFragment) dialog).setupTransitions();
        } else {
            ((MenuAddRemoveFragment) dialog).setupTransitions();
        }
    }

    private List<MenuModel> menus() {
        // The provider scopes the model to the activity, so every call returns the same
        // BrowserViewModel. getValue reads the current LiveData value, which stays null until a
        // value has been set.
        return ViewModelProviders.of(activity, ViewModelFactory.getInstance(activity)).get(BrowserViewModel.class).getMenus().getValue();
    }

    /** 35% of the screen wide, full height, at the bottom end, dimmed by half, sliding. */
    private static void assertSidePanel(DialogFragment dialog) {
        WindowManager.LayoutParams attrs = dialog.requireDialog().getWindow().getAttributes();
        // The expected width is 35% in integer arithmetic: a 1920-pixel screen gives 1920 * 35 /
        // 100 = 672.
        assertEquals(UtilMethods.getScreenWidth(dialog.requireContext()) * 35 / 100, attrs.width);
        assertEquals(ViewGroup.LayoutParams.MATCH_PARENT, attrs.height);
        assertEquals(Gravity.END | Gravity.BOTTOM, attrs.gravity);
        assertEquals(0.5f, attrs.dimAmount, 0f);
        assertEquals(R.style.WindowsAnimation, attrs.windowAnimations);
    }

    private static String title(DialogFragment dialog) {
        return ((TextView) dialog.requireView().findViewById(R.id.tv_title)).getText().toString();
    }

    private static List<String> names(List<MenuModel> menus) {
        List<String> names = new ArrayList<>();
        for (MenuModel menu : menus) {
            names.add(menu.getName());
        }
        return names;
    }

    private static List<String> rows(RecyclerView grid) throws Exception {
        // Waits until the grid has laid out one child per adapter item, so every item is read;
        // this relies on all items fitting on screen.
        TestSupport.waitFor(() -> grid.getChildCount() == grid.getAdapter().getItemCount());
        List<String> rows = new ArrayList<>();
        for (int i = 0; i < grid.getChildCount(); i++) {
            rows.add(((TextView) grid.getChildAt(i).findViewById(R.id.text_menu)).getText().toString());
        }
        return rows;
    }

    private static List<Boolean> shown(RecyclerView grid) throws Exception {
        // isLayoutRequested stays true until a pending layout pass runs, so this waits until the
        // checkboxes are rebound after a change.
        TestSupport.waitFor(() -> !grid.isLayoutRequested());
        List<Boolean> shown = new ArrayList<>();
        for (int i = 0; i < grid.getChildCount(); i++) {
            shown.add(((CheckBox) grid.getChildAt(i).findViewById(R.id.check_menu_shown)).isChecked());
        }
        return shown;
    }
}
