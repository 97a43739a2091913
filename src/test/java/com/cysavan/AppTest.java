/*
 * Base of the Robolectric checks. freshProcess resets the app's statics before each one. startApp
 * and start launch an activity through its full lifecycle and drain the main looper. The other
 * helpers read what an activity started, walk the collage's view tree or read a dialog's message.
 * controller always holds the controller of the latest start, so each start replaces it and
 * configuration changes act on that activity.
 */
package com.cysavan;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.cysavan.views.CollageContainer;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

/**
 * Starts the app as Android does, from the manifest's launcher intent, and walks it as a user.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {

    /** The controller of the activity started last. */
    static ActivityController<? extends Activity> controller;

    @Before
    public void freshProcess() {
        // The app keeps its state in statics, which a new process would start afresh.
        CollageContainer.totalImageView = 0;
        CollageContainer.totalSetImages = 0;
        CollageSelectorActivity.totalImagesAdded = 0;
        CollageSelectorActivity.showAdForImage = 0;
        CollageSelectorActivity.shareCount = 0;
        CollageSelectorActivity.showAdForShare = 0;
        CollageSelectorActivity.flagInterstial = false;
        EditorMenuActivity.isShowAddSmilyMsg = false;
        EditorMenuActivity.imageViewsUri.clear();
    }

    static Activity startApp() {
        // The component comes from the package's launcher intent, so whatever activity the
        // manifest marks as launcher is the one started.
        Intent launch = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage("com.cysavan");
        return start(launch);
    }

    @SuppressWarnings("unchecked")
    static <T extends Activity> T start(Intent intent) {
        try {
            // The class is loaded by the intent's component name; a name with no class fails the
            // check with an AssertionError.
            Class<T> type = (Class<T>) Class.forName(intent.getComponent().getClassName());
            // setup() drives create, start, post-create, resume and visible; the idle then runs
            // the tasks those steps posted.
            controller = Robolectric.buildActivity(type, intent).setup();
            idle();
            return (T) controller.get();
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
    }

    static void idle() {
        // Runs every task already due on the paused main looper without moving its clock.
        shadowOf(Looper.getMainLooper()).idle();
    }

    static void idleFor(long millis) {
        // Moves the looper clock forward by millis, running the delayed tasks that fall due on the
        // way.
        shadowOf(Looper.getMainLooper()).idleFor(millis, TimeUnit.MILLISECONDS);
    }

    static Intent nextStarted(Activity activity) {
        return shadowOf(activity).getNextStartedActivity();
    }

    /**
     * The next activity started for a result, past those started without one.
     */
    static ShadowActivity.IntentForResult nextForResult(Activity activity) {
        ShadowActivity.IntentForResult next = shadowOf(activity).getNextStartedActivityForResult();
        // A request code of -1 marks a plain startActivity, which the shadow records in the same
        // queue, so those are skipped; the caller must have started at least one activity for a
        // result.
        while (next.requestCode == -1) {
            next = shadowOf(activity).getNextStartedActivityForResult();
        }
        return next;
    }

    /**
     * Opens the editor as a tap in the given tab of the start screen does.
     */
    static EditorMenuActivity openEditor(int tab, int position) {
        Activity start = startApp();
        // On a fresh start the latest dialog is the consent form, which is closed here without a
        // choice.
        ShadowDialog.getLatestDialog().dismiss();
        androidx.viewpager.widget.ViewPager pager = start.findViewById(R.id.pager);
        // Without smooth scrolling the page is current at once, and the idle lets the pager attach
        // its fragment.
        pager.setCurrentItem(tab, false);
        idle();
        // This relies on the fragment manager listing the pages in tab order, so index tab is that
        // tab's fragment.
        androidx.fragment.app.Fragment page = ((AppCompatActivity) start).getSupportFragmentManager().getFragments().get(tab);
        android.widget.GridView grid = (android.widget.GridView) page.getView();
        // Calls the grid's item listener with this position, as a tap does; the fragment then
        // starts the editor, which start() launches from the recorded intent.
        grid.performItemClick(null, position, position);
        return start(nextStarted(start));
    }

    /**
     * The views of the given type on the collage, in the order they were added.
     */
    static <T extends View> List<T> find(Activity editor, Class<T> type) {
        List<T> found = new ArrayList<>();
        find(editor.findViewById(R.id.collage_container), type, found);
        return found;
    }

    private static <T extends View> void find(ViewGroup group, Class<T> type, List<T> found) {
        for (int i = 0; i < group.getChildCount(); i++) {
            View child = group.getChildAt(i);
            // A matching view is collected and not searched inside; other groups are searched
            // depth-first, so the list follows child order.
            if (type.isInstance(child)) {
                found.add(type.cast(child));
            } else if (child instanceof ViewGroup) {
                find((ViewGroup) child, type, found);
            }
        }
    }

    static String latestDialogMessage() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        // Reads the framework's message view, which dialogs built with a plain message fill.
        TextView message = dialog.findViewById(android.R.id.message);
        return message.getText().toString();
    }
}
