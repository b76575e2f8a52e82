/*
 * Shows the tours available in the app's current language as a scrolling list, or opens a single
 * tour's details directly. onCreate applies the optional transparent navigation bar theme around
 * the superclass call. initActivity sets up the layout and action bar, then filters tours through
 * getToursToDisplay. It passes them to initUI, which themes the background, sorts by tour_index
 * and builds the RecyclerView in initListView. dataPersistence is created in initActivity before
 * initUI because the logo and background downloads both use it, and the adapter must exist before
 * updateRecyclerItemSize reads its item count.
 */
package com.aldenor.orpheodroidui.tours;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.ViewTreeObserver;
import android.widget.ImageView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.firebase.analytics.FirebaseAnalytics;
import com.aldenor.orpheodroidcontroller.managers.theme.ThemeManager;
import com.aldenor.orpheodroidcontroller.managers.tourml.TourMLManager;
import com.aldenor.orpheodroidcontroller.managers.translation.TranslationManager;
import com.aldenor.orpheodroidcontroller.persistence.IDataPersistence;
import com.aldenor.orpheodroidcontroller.persistence.PersistenceHandler;
import com.aldenor.orpheodroidcontroller.persistence.files.DataFilesPersistence;
import com.aldenor.orpheodroidmodel.SourceDB;
import com.aldenor.orpheodroidmodel.tourml.AssetRef;
import com.aldenor.orpheodroidmodel.tourml.extended.Application;
import com.aldenor.orpheodroidmodel.tourml.extended.TourRef;
import com.aldenor.orpheodroidui.BrateriaApplication;
import com.aldenor.orpheodroidui.R;
import com.aldenor.orpheodroidui.managers.VisioguideManager;
import com.aldenor.orpheodroidui.navigation.NavigationViewActivity;
import com.aldenor.orpheodroidui.presenters.AssetPresenter;
import com.aldenor.orpheodroidui.presenters.TourPresenter;
import com.aldenor.orpheodroidutils.ImageFactory;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Activity that displays the tour list.
 */
public class ToursActivity extends NavigationViewActivity {

    /**
     * Theme flag; when set, the action bar overlays the content with a transparent background.
     */
    private static final String THEME_TRANSPARENT_NAVBAR = "theme_tour_transparent_navbar";
    /**
     * Theme key for the transparent bar's text color, which wins over theme_nav_bar_text_color and
     * the title_text resource.
     */
    private static final String THEME_TRANSPARENT_NAVBAR_FG_COLOR = "theme_tour_transparent_navbar_txt_color";

    /**
     * Data persistence to download/retrieve assets.
     */
    protected IDataPersistence dataPersistence;

    /**
     * Recycler view which displays the tours.
     */
    protected RecyclerView recyclerView;

    /**
     * Handle the tour adapter.
     */
    protected BaseTourAdapter tourAdapter;

    /**
     * ImageView used to set a background image.
     */
    protected ImageView background;


    /*
     * LIFE CYCLE
     */

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        // Customize the navigation bar
        boolean transparentNavBar = ThemeManager.getInstance().isProperty(THEME_TRANSPARENT_NAVBAR);
        // A window feature has to be requested before content is added, so the overlay request
        // comes ahead of super.onCreate.
        if (transparentNavBar) {
            supportRequestWindowFeature(android.view.Window.FEATURE_ACTION_BAR_OVERLAY);
        }

        super.onCreate(savedInstanceState);

        if (transparentNavBar) {
            actionBar.setTransparentBackground();
            // Starts from the title_text resource and is replaced by theme_nav_bar_text_color when
            // the theme defines it; getColor then uses the result only as a fallback for the
            // transparent-bar key.
            int fgColorDef = getResources().getColor(R.color.title_text);
            if (ThemeManager.getInstance().getProperty("theme_nav_bar_text_color") != null) {
                fgColorDef = ThemeManager.getInstance().getProperty("theme_nav_bar_text_color");
            }
            int fgColor = ThemeManager.getInstance().getColor(THEME_TRANSPARENT_NAVBAR_FG_COLOR, fgColorDef);
            actionBar.setForegroundColor(fgColor);
        }
    }


    @Override
    protected void initActivity(Application currentApplication, Bundle savedInstanceState) {
        setContentView(R.layout.tours);

        // Created here, before the logo load below and the background download in initUI, which
        // both depend on it.
        dataPersistence = new DataFilesPersistence(this);

        navigationView = initNavigationView(R.id.navigation_view, R.id.drawer_layout);

        // Set actionbar logo or default title
        String actionBarLogoUri = ThemeManager.getInstance().getAssetUri("theme_actionbar_logo");
        if (!TextUtils.isEmpty(actionBarLogoUri)) {
            // The title text is cleared so that only the logo image shows in the bar.
            actionBar.setTitle("");
            // Load the actionbar logo
            AssetPresenter.INSTANCE.loadBitmapInto(dataPersistence, actionBarLogoUri, actionBar.getTitleImageView());
        } else {
            actionBar.setTitle(TranslationManager.getInstance().getTranslationForDefaultLocale(this, "title_tours"));
        }

        String appId = TranslationManager.getInstance().getTranslationForDefaultLocale(getApplicationContext(), "application_id");

        String[] serverUris = getResources().getStringArray(R.array.default_server_uris);

        // The scan action is shown when no application id is translated or no default server URI
        // is configured.
        if (appId == null || appId.length() == 0 || serverUris.length == 0) {
            actionBar.displayScan(true);
        }

        // An empty array means no id filter, since getToursToDisplay only filters on a non-empty
        // list.
        String[] tourIds = new String[]{};
        if (getIntent() != null && getIntent().hasExtra("tours")) {
            tourIds = getIntent().getStringArrayExtra("tours");
        }


        List<TourRef> tourRefsToDisplay = getToursToDisplay(tourIds);
        // With exactly one tour, details open directly when tours_details_if_only_one is set or
        // the tour has any asset with usage "image". finish() only marks the activity to close, so
        // initUI still runs afterwards.
        if (tourRefsToDisplay.size() == 1) {
            List<AssetRef> assetRefs = tourRefsToDisplay.get(0).getAssetRefList();
            boolean hasImage = false;
            if (assetRefs != null) {
                for (AssetRef assetRef : assetRefs) {
                    if (assetRef.getUsage().equals("image")) {
                        hasImage = true;
                        break;
                    }
                }
            }
            if (getResources().getBoolean(R.bool.tours_details_if_only_one) || hasImage) {
                startTourDetailsActivity(tourRefsToDisplay.get(0));
            }
        }

        initUI(tourRefsToDisplay);


        // Only devices whose isTablet resource is true may rotate.
        if (!getResources().getBoolean(R.bool.isTablet)) {
            // Keep phones in portrait
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_USER_PORTRAIT);
        }

    }


    @Override
    protected void onResume() {
        super.onResume();
        // The screen is reported again on every resume, so returning to this list counts as a new
        // view.
        FirebaseAnalytics.getInstance(this).setCurrentScreen(this, getResources().getString(R.string.analytics_screen_choose_tour), getResources().getString(R.string.analytics_screen_choose_tour));
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        // In visioguide mode with visio_disable_power_button set, system dialogs are closed each
        // time the window loses focus.
        if (VisioguideManager.isVisioguide(this) && getResources().getBoolean(R.bool.visio_disable_power_button)) {
            if (!hasFocus) {
                sendBroadcast(new Intent(Intent.ACTION_CLOSE_SYSTEM_DIALOGS));
            }
        }
    }


    /*
     * METHODS
     */


    /**
     * Get the list of tours to display.
     */
    protected List<TourRef> getToursToDisplay(String[] tourIds) {
        // Tours keep the order of the application's tour list and are kept only if they pass each
        // check in turn. They must match the app language, must not be in tours_skip_tour_ids, and
        // must be in tourIds when that is non-empty. They must also be visible and not hidden from
        // the default list. Example: with tourIds {"a"} and "a" listed in tours_skip_tour_ids,
        // tour "a" is still dropped, because the skip check runs first.
        Application currentApplication = TourMLManager.getInstance().getCurrentApplication();
        String[] excludedTourIds = getResources().getStringArray(R.array.tours_skip_tour_ids);
        List<TourRef> tourRefsToDisplay = new ArrayList<>();
        for (TourRef tourRef : currentApplication.getTourRefList()) {

            // Check lang
            if (!tourRef.getLang().equals(((BrateriaApplication) getApplicationContext()).getLanguage().getLang()))
                continue;

            // Check tour id
            boolean excludeTour = false;
            for (String excludeTourId : excludedTourIds) {
                if (excludeTourId != null && excludeTourId.equals(tourRef.getId())) {
                    excludeTour = true;
                    break;
                }
            }
            if (excludeTour)
                continue;

            // Null or empty tourIds applies no id filter.
            if (tourIds != null && tourIds.length > 0) {
                boolean foundInList = false;
                for (String tourId : tourIds) {
                    if (tourId != null && tourRef.getId().equals(tourId)) {
                        foundInList = true;
                        break;
                    }
                }
                if (!foundInList)
                    continue;
            }

            // Only the exact string "true" hides a tour; a missing property defaults to "false".
            boolean hiddenFromDefaultList = TourMLManager.getInstance().getProperty(tourRef, "tour_hide_from_default_list", "false").equals("true");
            if (TourMLManager.getInstance().isTourVisible(tourRef) && !hiddenFromDefaultList) {
                tourRefsToDisplay.add(tourRef);
            }
        }
        return tourRefsToDisplay;
    }

    /**
     * Start tour details activity.
     */
    private void startTourDetailsActivity(TourRef tourRef) {
        // Finishing first leaves the list out of the back stack, so going back from the details
        // does not return here.
        finish();
        new TourPresenter().startTourActivity(this, tourRef.getId(), false, VisioguideManager.isVisioguide(this));
    }

    /**
     * Reset the item size for the recycler view.
     */
    private void updateRecyclerItemSize() {
        // The view's width and height are zero until layout, so sizing waits for a global layout
        // pass. The listener removes itself first so it runs once.
        recyclerView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                recyclerView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                int spaceWidth = 0;
                // The larger dimension is used whatever the scroll direction.
                int maxSize = Math.max(recyclerView.getWidth(), recyclerView.getHeight());
                int size = maxSize;
                if (tourAdapter.getItemCount() != 0) {
                    // Up to three items share the space evenly, and spaceWidth holds the rounding
                    // remainder. Example: maxSize 1000 with 3 items gives size 333 and spaceWidth
                    // 1000 - 999 = 1. With more items, each gets tours_item_size percent of
                    // maxSize with no spacing, for example 80 gives 800. With zero items, size
                    // stays maxSize and no division happens.
                    if (tourAdapter.getItemCount() <= 3) {
                        size = (int) (1f / tourAdapter.getItemCount() * size);
                        spaceWidth = maxSize - tourAdapter.getItemCount() * size;
                    } else {
                        float widthPercentage = getResources().getInteger(R.integer.tours_item_size) / 100f;
                        size = (int) (size * widthPercentage);
                        spaceWidth = 0;
                    }
                }

                tourAdapter.updateItemSize(size, spaceWidth);
            }
        });
    }

    /*
     * UI
     */


    protected void initUI(List<TourRef> tourRefsToDisplay) {
        background = findViewById(R.id.tours_background);

        // The color goes on the view's background so a later background image draws over it.
        Integer backgroundColor = ThemeManager.getInstance().getProperty("theme_tour_bg_color");
        if (backgroundColor != null) {
            background.setBackgroundColor(backgroundColor);
        }

        String backgroundImageUri = ThemeManager.getInstance().getAssetUri("theme_tour_bg_image");
        if (backgroundImageUri != null) {
            // Download background image
            dataPersistence.getSourceByUri(backgroundImageUri, new PersistenceHandler() {
                @Override
                public void onSuccessLoadSource(SourceDB sourceDB) {
                    // A null source or an undecodable file leaves the color or the layout's
                    // default in place.
                    if (sourceDB == null) return;
                    Bitmap backgroundBitmap = ImageFactory.createBitmapFromFilePath(ToursActivity.this, sourceDB.getFilePath());
                    if (backgroundBitmap != null) {
                        background.setImageBitmap(backgroundBitmap);
                    }
                }
            });
        }

        // Sort tours by index
        Collections.sort(tourRefsToDisplay, (tourRef1, tourRef2) -> {
            // Tours without tour_index get "-1" and sort before indexed ones. Collections.sort is
            // stable, so equal indexes keep their filtered order.
            String indexTour1 = TourMLManager.getInstance().getProperty(tourRef1, "tour_index", "-1");
            String indexTour2 = TourMLManager.getInstance().getProperty(tourRef2, "tour_index", "-1");
            if (indexTour1.equals(indexTour2)) {
                return 0;
            } else if (Integer.parseInt(indexTour1) > Integer.parseInt(indexTour2)) {
                return 1;
            } else {
                return -1;
            }
        });

        initListView(tourRefsToDisplay);
    }


    /**
     * Initialize the listview to display the tour.
     */
    protected void initListView(List<TourRef> tourRefsToDisplay) {
        // Landscape scrolls horizontally. The same orientation goes to both the adapter and the
        // layout manager so items are laid out to match.
        int orientation = RecyclerView.VERTICAL;
        if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
            orientation = RecyclerView.HORIZONTAL;
        }
        tourAdapter = new TourAdapter(tourRefsToDisplay, orientation);

        recyclerView = findViewById(R.id.tours_recycler_view);
        recyclerView.setHasFixedSize(true);
        recyclerView.setLayoutManager(new LinearLayoutManager(this, orientation, false));
        recyclerView.setAdapter(tourAdapter);

        // Called after setAdapter so the deferred sizing sees the final item count.
        updateRecyclerItemSize();
    }
}
