/*
 * Robolectric tests for the tour list, tour details and tour menu screens, all on the host from
 * AppStart.host. tours launches the launcher activity, optionally with a "tours" id array. tour
 * launches a given activity for the castle tour. titles binds each position into a fresh holder so
 * off-screen items are read too. assertStarted checks the class and id of the next started
 * activity.
 */
package fr.brateria.wallenstein;

import static android.os.Looper.getMainLooper;
import static fr.brateria.wallenstein.AppStart.host;
import static fr.brateria.wallenstein.AppStart.idleUntil;
import static fr.brateria.wallenstein.AppStart.launch;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.aldenor.orpheodroidcontroller.managers.tourml.TourMLManager;
import com.aldenor.orpheodroidmodel.tourml.Property;
import com.aldenor.orpheodroidui.tours.ToursActivity;
import com.google.android.material.tabs.TabLayout;

import fr.brateria.wallenstein.manager.IntroStopManager;
import fr.brateria.wallenstein.tour.OldTourActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class TourScreensTest {

    private final WApplication app = host();

    /**
     * With no ids, the plain launcher intent is used.
     */
    private Activity tours(String... ids) throws Exception {
        Intent intent = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        return launch(ids.length > 0 ? intent.putExtra("tours", ids) : intent).get();
    }

    private <T> T tour(Class<T> activity) throws Exception {
        return activity.cast(launch(new Intent(app, activity).putExtra("tour_id", "tour_en_castle")).get());
    }

    private static String titles(Activity activity) {
        RecyclerView list = activity.findViewById(R.id.tours_recycler_view);
        List<CharSequence> titles = new ArrayList<>();
        for (int i = 0; i < list.getAdapter().getItemCount(); i++) {
            // Each position gets a new holder, so no scrolling or recycling is involved; a
            // two-tour list reads as "[The Garden, The Castle]".
            RecyclerView.ViewHolder holder = list.getAdapter().createViewHolder(list, 0);
            list.getAdapter().bindViewHolder(holder, i);
            titles.add(((TextView) holder.itemView.findViewById(R.id.tour_item_title)).getText());
        }
        return titles.toString();
    }

    /**
     * The property list of a tour reference in the current application. Tests change it in place
     * and expect the list screen to see the change.
     */
    private static List<Property> properties(int tourRef) {
        return TourMLManager.getInstance().getCurrentApplication().getTourRefList().get(tourRef).getPropertySet().getList();
    }

    private static void assertStarted(Activity activity, Class<?> started, String extra) {
        Intent intent = shadowOf(activity).getNextStartedActivity();
        // ToursActivity carries ids in the "tours" array, while other activities carry a single
        // "tour_id". Class and value are joined so a mismatch shows both.
        Object value = started == ToursActivity.class ? intent.getStringArrayExtra("tours")[0] : intent.getStringExtra("tour_id");
        assertEquals(started.getName() + " " + extra, intent.getComponent().getClassName() + " " + value);
    }

    @Test
    public void appStartLoadsTheDataAndThePlayedIntros() {
        // Records the hall as played, then reruns onCreate to check that the played intros are
        // loaded back along with the four tour references.
        IntroStopManager.setPlayedIntro(app, TourMLManager.getInstance().getTour("tour_en_castle").getStops().get(3));
        app.onCreate();
        assertEquals(4, TourMLManager.getInstance().getCurrentApplication().getTourRefList().size());
        assertEquals("[hall]", app.alreadyPlayedIntroStopIds.toString());
    }

    @Test
    public void listShowsTheVisibleToursOfTheLanguageByIndex() throws Exception {
        Activity activity = tours();
        // Only visible tours of the current language show, ordered by index, which puts the garden
        // first.
        assertEquals("[The Garden, The Castle]", titles(activity));
        ((RecyclerView) activity.findViewById(R.id.tours_recycler_view)).findViewHolderForAdapterPosition(1).itemView.performClick();
        // Tapping the castle card opens the details activity for tour_en_castle.
        assertStarted(activity, OldTourActivity.class, "tour_en_castle");
    }

    @Test
    public void tourListFilterAndSortRules() throws Exception {
        // Clearing the first reference's properties flips the order.
        properties(0).clear();
        assertEquals("[The Castle, The Garden]", titles(tours()));
        // With the second reference hidden and four ids passed, only the castle remains. The list
        // then closes itself and opens that tour's details.
        properties(1).add(new Property("tour_visible", "false"));
        Activity activity = tours("tour_en_castle", "tour_en_garden", "tour_fr_castle", "tour_en_preview");
        assertTrue(activity.isFinishing());
        assertStarted(activity, OldTourActivity.class, "tour_en_castle");
    }

    @Test
    public void tourListThemeScanAndAnalytics() throws Exception {
        Activity activity = tours();
        ImageView background = activity.findViewById(R.id.tours_background);
        // The background color, background image, title text, title color and text size come from
        // the app's theme. 16 sp at xhdpi with default font scale is 32 px.
        assertEquals(0xFF203040, ((ColorDrawable) background.getBackground()).getColor());
        assertTrue(idleUntil(() -> background.getDrawable() != null));
        TextView title = activity.findViewById(R.id.action_bar_title);
        assertEquals("Tours", title.getText().toString());
        assertEquals(0xFFFFE9B0, title.getCurrentTextColor());
        assertEquals(16 * activity.getResources().getDisplayMetrics().scaledDensity, title.getTextSize(), 0.01f);
        // The first analytics log entry names the screen.
        assertTrue(ShadowLog.getLogsForTag("FirebaseAnalytics").get(0).msg.contains("Choose a tour"));
        activity.findViewById(R.id.action_bar_scan).performClick();
        Intent scanner = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertEquals("com.google.zxing.client.android.SCAN", scanner.getAction());
        // Scanning a tour id reopens the list limited to that id.
        shadowOf(activity).receiveResult(scanner, Activity.RESULT_OK, new Intent().putExtra("SCAN_RESULT", "tour_en_garden"));
        assertStarted(activity, ToursActivity.class, "tour_en_garden");
    }

    @Test
    public void detailsShowTheTourAndStartOpensItsMenu() throws Exception {
        OldTourActivity details = tour(OldTourActivity.class);
        assertEquals("The Castle", ((TextView) details.findViewById(R.id.tour_details_title)).getText().toString());
        assertTrue(((TextView) details.findViewById(R.id.tour_details_description)).getText().toString().startsWith("From the great hall"));
        assertTrue(idleUntil(() -> ((ImageView) details.findViewById(R.id.tour_details_image)).getDrawable() != null));
        // The details screen hides its home button.
        assertEquals(View.GONE, details.findViewById(R.id.action_bar_home).getVisibility());
        details.findViewById(R.id.action_bar_menu).performClick();
        DrawerLayout drawer = details.findViewById(R.id.drawer_layout);
        // Nothing draws here: step the drawer's slide as each drawn frame would.
        assertTrue(idleUntil(() -> {
            drawer.computeScroll();
            return drawer.isDrawerOpen(GravityCompat.START);
        }));
        // Start opens the tour's menu with the same tour id.
        details.findViewById(R.id.tour_details_start).performClick();
        assertStarted(details, MenuActivity.class, "tour_en_castle");
    }

    @Test
    public void menuHasATabPerTabStopAndPlaysItsOpenOnceIntroOnce() throws Exception {
        MenuActivity menu = tour(MenuActivity.class);
        TabLayout tabs = menu.findViewById(R.id.menu_tabs);
        // Tab 2 is titled QR code. Each tab's resumed fragment must be the app's own subclass,
        // listed in tab order.
        assertEquals("QR code", tabs.getTabAt(2).getText().toString());
        String[] fragments = {"list.StopListFragment", "map.StopPoiMapFragment", "qrcode.StopQRCodeFragment"};
        for (int i = 0; i < tabs.getTabCount(); i++) {
            menu.getViewPager().setCurrentItem(i);
            shadowOf(getMainLooper()).idle();
            Fragment shown = menu.getSupportFragmentManager().getFragments().stream().filter(Fragment::isResumed).findFirst().get();
            assertEquals("fr.brateria.wallenstein.stop." + fragments[i], shown.getClass().getName());
        }
        // Opening the menu started the hall intro once and recorded it.
        assertEquals("hall", shadowOf(menu).getNextStartedActivity().getStringExtra("stop_id"));
        assertEquals("[hall]", IntroStopManager.getPlayedIntroIds(app).toString());
        // Clearing the in-memory set, then rerunning onCreate, reloads it from storage, so a
        // second menu starts no intro.
        app.alreadyPlayedIntroStopIds.clear();
        app.onCreate();
        assertNull(shadowOf(tour(MenuActivity.class)).getNextStartedActivity());
    }
}
