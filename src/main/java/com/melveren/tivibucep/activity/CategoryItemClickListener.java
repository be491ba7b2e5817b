/*
 * Handles taps in the category list: a category with subcategories is opened after the current one
 * is pushed onto the activity's history, and any other category is selected.
 */
package com.melveren.tivibucep.activity;

import android.view.View;
import android.widget.AdapterView;

import com.evridex.iiscache.model.Category;
import com.evridex.webtv.commons.network.CategoryUtils;

final class CategoryItemClickListener implements
		android.widget.AdapterView.OnItemClickListener {
	final VodCategoriesActivity activity;

	CategoryItemClickListener(VodCategoriesActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onItemClick(AdapterView adapterView, View view, int index,
			long id) {
		Category category = (Category) activity.currentCategory.getCategories()
				.get(index);
		if (CategoryUtils.hasSubcategories(category)) {
			// Pushed before showCategory replaces the current category, so the history keeps the
			// parent.
			activity.categoryHistory.add(activity.currentCategory);
			activity.showCategory(category);
		} else {
			activity.selectCategory(category);
		}
	}
}
