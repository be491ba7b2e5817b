/*
 * Lists VOD categories as a list the user can drill into, inside a parent tab container.
 * showCategory sets the header, records the current category and installs a CategoryListAdapter
 * with a fade-and-slide layout animation. Back pops the last category from categoryHistory and
 * shows it. Unless the parent is already showing categories, onResume loads the saved category id,
 * or the root id, from the session's vod store. selectCategory passes the chosen and current
 * categories to the parent tab's openCategoryVods.
 */
package com.melveren.tivibucep.activity;

import android.os.Bundle;
import android.view.KeyEvent;
import android.view.Window;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.LayoutAnimationController;
import android.view.animation.TranslateAnimation;
import android.widget.ListView;
import android.widget.TextView;

import com.avea.tivibu.R;
import com.evridex.iiscache.model.Category;
import com.evridex.webtv.commons.network.CategoryUtils;
import com.evridex.webtv.commons.util.Logs;
import com.melveren.tivibucep.TivibuManager;
import com.melveren.tivibucep.view.AdViewWrapper;

import java.util.ArrayList;
import java.util.List;

public class VodCategoriesActivity extends BaseVodTabContentActivity {

    /**
     * Stack of categories to return to; Back removes from the end, and showing the root clears it.
     */
    List categoryHistory = new ArrayList();

    Category currentCategory;

    private TextView headerText;
    private ListView categoryList;
    private AdViewWrapper bannerAd;

    final void showCategory(Category category) {

        final String name;
        // The root gets a fixed header instead of its name, and the history is emptied, so Back
        // from the root falls to the default behaviour.
        if (CategoryUtils.isRootCategory(category)) {
            this.categoryHistory.clear();
            name = "Seç İzle";
        } else {
            name = category.getName();
        }

        this.headerText.setText(name);

        this.currentCategory = category;

        CategoryListAdapter listAdapter = new CategoryListAdapter(this, category);
        // Rows fade from 0 to 1 while sliding down from one row-height above into place, each over
        // 200 ms. A delay of 0.5 starts each next row half a duration, 100 ms, after the previous
        // one.
        AnimationSet set = new AnimationSet(true);
        Animation animation = new AlphaAnimation(0.0f, 1.0f);
        animation.setDuration(200);
        set.addAnimation(animation);

        animation = new TranslateAnimation(Animation.RELATIVE_TO_SELF,
                0.0f, Animation.RELATIVE_TO_SELF, 0.0f,
                Animation.RELATIVE_TO_SELF, -1.0f, Animation.RELATIVE_TO_SELF,
                0.0f);
        animation.setDuration(200);
        set.addAnimation(animation);

        LayoutAnimationController controller = new LayoutAnimationController(
                set, 0.5f);
        // The layout animation is set before the adapter so the new rows animate as they are laid
        // out.
        this.categoryList.setLayoutAnimation(controller);
        this.categoryList.setAdapter(listAdapter);
    }


    protected final void selectCategory(Category category) {
        getParentTab().openCategoryVods(category, this.currentCategory);
    }


    @Override
    protected final String getScreenName() {
        return "Vod Categories Screen";
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        this.setContentView(R.layout.activity_vod_categories);

        this.categoryList = ((ListView) this.findViewById(R.id.mList));
        this.headerText = ((TextView) this.findViewById(R.id.mHeaderText));

        this.bannerAd = (AdViewWrapper) findViewById(R.id.tap_banner);

        this.categoryList.setFadingEdgeLength(0);
        this.categoryList.setScrollingCacheEnabled(false);
        this.categoryList.setOnItemClickListener(new CategoryItemClickListener(this));
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {

        boolean result;

        // Only the first Back press is handled; auto-repeats from a held key go to the default
        // handler.
        if ((keyCode == KeyEvent.KEYCODE_BACK)
                && (event.getRepeatCount() == 0)) {
            // Example: with history [root, A] and B showing, Back shows A, then the root, and the
            // next Back leaves the screen.
            if ((this.currentCategory == null) || (this.categoryHistory.isEmpty())) {
                result = super.onKeyDown(keyCode, event);
            } else {
                final Category category = (Category) this.categoryHistory.remove(this.categoryHistory.size() - 1);
                showCategory(category);
                result = true;
            }
        } else {
            result = super.onKeyDown(keyCode, event);
        }
        return result;
    }

    @Override
    protected void onPause() {
        super.onPause();
        bannerAd.destroyAd();
    }

    @Override
    public void onResume() {
        super.onResume();

        if (!getParentTab().isShowingCategories()) {
            String categoryId = getParentTab().getSavedCategoryId();

            // With no saved id the root category is used and a warning is logged.
            if (categoryId == null) {
                categoryId = CategoryUtils.ROOT_CATEGORY_ID;
                Logs.warn("def: " + categoryId);
            }

            Category category = TivibuManager.getInstance().getSessionManager().vodStore
                    .findCategory(categoryId);
            // An id the store does not know leaves the list as it was.
            if (category != null) {
                showCategory(category);
            }

            // The banner is loaded only in this branch, when the parent is not already showing
            // categories.
            this.bannerAd.loadAd();
        }
    }
}
