/*
 * Lists the child categories of one category as rows, each with a title in the regular font and an
 * arrow icon that tells leaf categories from ones with children. The child list is read once in
 * the constructor, so positions and ids are indices into that list. Rows are reused through
 * convertView.
 */
package com.melveren.tivibucep.activity;

import android.content.Context;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.TextView;

import com.evridex.iiscache.model.Category;
import com.evridex.webtv.commons.network.CategoryUtils;
import com.avea.tivibu.R;
import com.melveren.tivibucep.util.FontProvider;

import java.util.List;

final class CategoryListAdapter extends BaseAdapter implements ListAdapter {
	final VodCategoriesActivity activity;
	private Category category;
	private List items;
	private Typeface typeface;

	public CategoryListAdapter(VodCategoriesActivity activity,
			Category category) {
		super();

		this.activity = activity;
		this.category = category;
		this.items = category.getCategories();
		// Looked up once here and applied only when a row is first inflated.
		this.typeface = FontProvider.getInstance().getRegularFont(activity);
	}

	@Override
	public final int getCount() {
		return this.items.size();
	}

	@Override
	public final Object getItem(int position) {
		return this.items.get(position);
	}

	@Override
	public final long getItemId(int position) {
		// The id is just the position within the child list.
		return position;
	}

	@Override
	public final android.view.View getView(int position, View convertView,
			ViewGroup parent) {
		View view;
		// Only a newly inflated row gets the typeface, because a recycled convertView already has
		// it. Title and arrow are reset below for every row, recycled or not.
		if (convertView == null) {
			view = ((LayoutInflater) activity
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE))
					.inflate(R.layout.category_list_item, null);

			TextView catItemTitle = ((TextView) view
					.findViewById(R.id.catTitle));
			catItemTitle.setTypeface(typeface);
		} else {
			view = convertView;
		}

		
		Category cat = (Category) items.get(position);
		((TextView) view.findViewById(R.id.catTitle)).setText(cat.getName());

		ImageView arrow = (ImageView) view.findViewById(R.id.mArrow);

		// Leaf categories get the unselected drawable and the others the selected one, so the icon
		// shows which rows lead to further categories.
		if (CategoryUtils.isLeafCategory(cat)) {
			arrow.setImageResource(R.drawable.unselected);
		} else {
			arrow.setImageResource(R.drawable.selected);
		}

		return view;
	}
}
