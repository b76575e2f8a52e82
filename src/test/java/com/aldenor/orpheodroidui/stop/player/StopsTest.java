/*
 * Robolectric tests for a tour's stop menu and stop screens, run on the host that AppStart.host
 * prepares. The constructor launches the menu for the castle tour and keeps the intent the menu
 * starts right away; open(3) later reuses that intent for the intro stop. Helpers switch menu
 * tabs, check where a click leads, launch stop activities and fetch the player fragment of the
 * last one. Tests cover locked-stop dimming in the list and map tabs, QR lookups, the juxtapose
 * layout and slider, and audio continuity through pause and recreation. They also cover the
 * description link and what finishing a stop does.
 */
package com.aldenor.orpheodroidui.stop.player;

import static android.os.Looper.getMainLooper;
import static fr.brateria.wallenstein.AppStart.host;
import static fr.brateria.wallenstein.AppStart.idleUntil;
import static fr.brateria.wallenstein.AppStart.launch;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

import com.aldenor.orpheodroidcontroller.managers.tourml.TourMLManager;
import com.aldenor.orpheodroidmodel.tourml.Stop;
import com.aldenor.orpheodroidui.R;
import com.aldenor.orpheodroidui.stop.StopActivity;
import com.aldenor.orpheodroidui.stop.StopFactory;
import com.aldenor.orpheodroidui.triggering.manager.InfraredTriggeringManager;
import com.aldenor.orpheodroidui.triggering.service.TriggeringService;

import fr.brateria.wallenstein.AppStart;
import fr.brateria.wallenstein.MenuActivity;
import fr.brateria.wallenstein.WApplication;
import fr.brateria.wallenstein.manager.UnlockedStopManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class StopsTest {

    /**
     * A field initializer runs before the constructor body, so the host exists before the menu is
     * launched.
     */
    private final WApplication app = host();
    private final ActivityController<MenuActivity> controller;
    private final MenuActivity menu;
    private final Intent intro;
    /**
     * Controller of the stop activity last opened; player, beforePane and the tests act on it.
     */
    private ActivityController<StopActivity> stop;

    public StopsTest() throws Exception {
        controller = launch(new Intent(app, MenuActivity.class).putExtra("tour_id", "tour_en_castle"));
        menu = controller.get();
        intro = shadowOf(menu).getNextStartedActivity();
    }

    /**
     * Stops by position in tour order; the tests use 3 for the hall and 4 for the tower.
     */
    private static Stop stop(int index) {
        return TourMLManager.getInstance().getTour("tour_en_castle").getStops().get(index);
    }

    /**
     * Idling the main looper lets the pager create the tab's fragment before its view is read.
     * This assumes the fragment list follows tab order.
     */
    private View tab(int index) {
        menu.getViewPager().setCurrentItem(index);
        shadowOf(getMainLooper()).idle();
        return menu.getSupportFragmentManager().getFragments().get(index).getView();
    }

    /**
     * Clicks from tab 0. A null stopId expects that nothing starts and the pager moves to tab 2,
     * the QR code tab. Otherwise it expects the stop to open and the pager to stay on tab 0.
     */
    private void assertClickOpens(View view, String stopId) {
        menu.getViewPager().setCurrentItem(0);
        view.performClick();
        Intent intent = shadowOf(menu).getNextStartedActivity();
        assertEquals(stopId, intent == null ? null : intent.getStringExtra("stop_id"));
        assertEquals(stopId == null ? 2 : 0, menu.getViewPager().getCurrentItem());
    }

    private StopActivity open(int index) throws Exception {
        // Index 3 replays the intent the menu started at launch; other indices get an intent built
        // by StopFactory.
        stop = launch(index == 3 ? intro : StopFactory.stopActivityIntent(menu, stop(index), "Poi Juxtapose"));
        return stop.get();
    }

    private StopPlayerFragment player() {
        // Assumes the first fragment of the stop activity is its player.
        return (StopPlayerFragment) stop.get().getSupportFragmentManager().getFragments().get(0);
    }

    /**
     * The before pane's params; their percent width or height show where the slider left the
     * split.
     */
    private static ConstraintLayout.LayoutParams beforePane(StopActivity stop) {
        return (ConstraintLayout.LayoutParams) stop.findViewById(R.id.stop_juxtapose_layout_before).getLayoutParams();
    }

    @Test
    public void listDimsLockedStops() {
        RecyclerView list = (RecyclerView) tab(0);
        View hall = list.findViewHolderForAdapterPosition(0).itemView;
        View tower = list.findViewHolderForAdapterPosition(1).itemView;
        // The open hall is drawn fully opaque. The locked tower is drawn at partial alpha, 178 of
        // 255.
        assertEquals(255, hall.getBackground().getAlpha());
        assertEquals(178, tower.getBackground().getAlpha());
        // The locked stop opens nothing and sends the user to the QR tab; the unlocked hall opens.
        assertClickOpens(tower, null);
        assertClickOpens(hall, "hall");
        UnlockedStopManager.unlock(app, stop(4));
        // Pausing and resuming the menu, then idling, gives the list a chance to show the unlock
        // before the check.
        controller.pause().resume();
        shadowOf(getMainLooper()).idle();
        assertEquals(255, list.findViewHolderForAdapterPosition(1).itemView.getBackground().getAlpha());
    }

    @Test
    public void mapMarksLockedStopsVisited() {
        ViewGroup map = (ViewGroup) tab(1);
        // Markers follow the layout's own views. Child 1 is the hall marker, and child 2 is a
        // locked one.
        assertEquals(4, map.getChildCount());
        assertEquals(1f, map.getChildAt(1).getAlpha(), 0);
        // The base shouldAppearVisited always returns false, so this dimming comes from the
        // fragment subclass the menu shows.
        assertTrue(map.getChildAt(2).getAlpha() < 1f);
        assertClickOpens(map.getChildAt(2), null);
        assertClickOpens(map.getChildAt(1), "hall");
    }

    @Test
    public void qrCodeOpensAndUnlocksTheScannedStop() {
        View qrCode = tab(2);
        // Each round clicks scan, takes the scanner intent and feeds back a result: first a code
        // matching no stop, then the tower's.
        for (String code : new String[]{"99", "12"}) {
            qrCode.findViewById(R.id.stop_qrcode_scan).performClick();
            Intent scanner = shadowOf(menu).getNextStartedActivity();
            assertEquals("com.google.zxing.client.android.SCAN", scanner.getAction());
            shadowOf(menu).receiveResult(scanner, Activity.RESULT_OK, new Intent().putExtra("SCAN_RESULT", code));
        }
        // The unmatched code left the no-stop toast.
        assertEquals(menu.getString(R.string.qrcode_no_stop), ShadowToast.getTextOfLatestToast());
        assertEquals("tower", shadowOf(menu).getNextStartedActivity().getStringExtra("stop_id"));
        // The matched code started one stop activity, and nothing else started.
        assertNull(shadowOf(menu).getNextStartedActivity());
        // The scanned stop is now unlocked, while stop 5 stays locked.
        assertTrue(UnlockedStopManager.isUnlocked(app, stop(4)));
        assertFalse(UnlockedStopManager.isUnlocked(app, stop(5)));
    }

    @Test
    public void juxtaposeImagesAndSlider() throws Exception {
        StopActivity hall = open(3);
        ImageView before = hall.findViewById(R.id.stop_juxtapose_img_before);
        // Both images load asynchronously, so the test waits for both drawables.
        assertTrue(idleUntil(() -> before.getDrawable() != null && ((ImageView) hall.findViewById(R.id.stop_juxtapose_img_after)).getDrawable() != null));
        assertEquals(ImageView.ScaleType.FIT_CENTER, before.getScaleType());
        // The hall's split is side by side, with the before pane at 0.3 of the width.
        assertEquals(0.3f, beforePane(hall).matchConstraintPercentWidth, 0.001f);
        assertEquals(View.VISIBLE, hall.findViewById(R.id.stop_juxtapose_vertical_divider).getVisibility());
        View slider = hall.findViewById(R.id.stop_juxtapose_slider);
        // A drag to 97% of the slider's width must leave the before pane at 0.9, not 0.97.
        slider.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_MOVE, slider.getWidth() * 0.97f, 10, 0));
        assertEquals(0.9f, beforePane(hall).matchConstraintPercentWidth, 0.001f);

        StopActivity tower = open(4);
        // The tower's split is stacked: cropped images, a half-height before pane and a horizontal
        // divider.
        assertEquals(ImageView.ScaleType.CENTER_CROP, ((ImageView) tower.findViewById(R.id.stop_juxtapose_img_before)).getScaleType());
        assertEquals(0.5f, beforePane(tower).matchConstraintPercentHeight, 0.001f);
        assertEquals(View.VISIBLE, tower.findViewById(R.id.stop_juxtapose_horizontal_divider).getVisibility());
    }

    @Test
    public void juxtaposeAudioKeepsItsPlaceThroughPauseAndRecreation() throws Exception {
        TextView play = open(3).findViewById(R.id.media_controller_play);
        View spinner = stop.get().findViewById(R.id.media_controller_progress);
        // The progress bar shows while the player prepares, which the host fakes as 100 ms. It
        // hides once audio plays on its own.
        assertEquals(View.VISIBLE, spinner.getVisibility());
        assertTrue(idleUntil(() -> player().isPlaying()));
        assertEquals(View.GONE, spinner.getVisibility());
        play.performClick();
        // Playing state and label are joined into one string, so a failure shows both.
        assertEquals("false Play", player().isPlaying() + " " + play.getText());
        play.performClick();
        long start = SystemClock.uptimeMillis();
        // About 40 rounds of idleUntil pass at least 2 s of looper time; the return value does not
        // matter here.
        idleUntil(() -> SystemClock.uptimeMillis() > start + 2000);
        int position = player().mediaPlayerController.getCurrentPosition();
        // The fake clock advanced playback by at least 2000 ms.
        assertTrue(position >= 2000);
        // After a pause and resume, and again after recreation, audio must be playing at or past
        // the saved position rather than from 0.
        stop.pause().resume();
        assertTrue(idleUntil(() -> player().isPlaying() && player().mediaPlayerController.getCurrentPosition() >= position));
        // recreate swaps in a new activity, so player reads the new fragment.
        stop.recreate();
        assertTrue(idleUntil(() -> player().isPlaying() && player().mediaPlayerController.getCurrentPosition() >= position));
    }

    @Test
    public void juxtaposeDescriptionOpensThePoiHtmlStopAndLeavesTheAudioPlaying() throws Exception {
        open(3);
        assertTrue(idleUntil(() -> player().isPlaying()));
        stop.get().findViewById(R.id.media_controller_description).performClick();
        Intent html = shadowOf(stop.get()).getNextStartedActivity();
        // Pausing the stop activity for the description page must leave the audio playing.
        stop.pause();
        assertTrue(player().isPlaying());
        // Launching the captured intent shows the hall's HTML stop.
        StopActivity page = (StopActivity) launch(html).get();
        assertEquals("The Great Hall", ((TextView) page.findViewById(R.id.stop_html_title)).getText().toString());
        // The web view's content is wrapped by embedHTMLString and carries the stop's text.
        assertTrue(shadowOf((WebView) page.findViewById(R.id.stop_html_web_view)).getLastLoadDataWithBaseURL().data.matches("<html>.*font-size.*padding.*stood in 1630.*"));
    }

    @Test
    public void finishingTheStopClearsItAndPausesInfraredTriggering() throws Exception {
        // The hall stop is shown by a fragment class named StopJuxtaposeFragment.
        assertEquals("StopJuxtaposeFragment", open(3).getSupportFragmentManager().getFragments().get(0).getClass().getSimpleName());
        assertTrue(idleUntil(() -> player().isPlaying()));
        // Reaches the infrared manager of the same service instance host created, by calling its
        // binder directly.
        InfraredTriggeringManager infrared = (InfraredTriggeringManager) ((TriggeringService.TriggeringBinder) AppStart.triggeringService.onBind(null))
                .getTriggeringManager(TriggeringService.MANAGER_TYPE_INFRARED);
        assertFalse(infrared.isInfraredTriggeringPaused());
        stop.get().finish();
        // Unlike the description case, pausing after finish stops the audio.
        stop.pause();
        assertFalse(player().isPlaying());
        stop.stop().destroy();
        // Destroying the finished stop pauses infrared triggering.
        assertTrue(infrared.isInfraredTriggeringPaused());
    }
}
