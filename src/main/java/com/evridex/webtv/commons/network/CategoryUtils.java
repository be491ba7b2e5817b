/*
 * Static checks on Category objects: whether a category has children, whether it is a leaf, and
 * whether it is the synthetic root that VodStore builds under ROOT_CATEGORY_ID.
 */
package com.evridex.webtv.commons.network;

import com.evridex.iiscache.model.Category;

public final class CategoryUtils {

    public static String ROOT_CATEGORY_ID = "root_category_id";
    
    public static boolean hasSubcategories(Category category) {

        return category.getCategories() != null && !category.getCategories().isEmpty();
    }

    /**
     * Exact negation of hasSubcategories: a null or empty child list counts as a leaf.
     */
    public static boolean isLeafCategory(Category category) {
        
        return category.getCategories() == null || category.getCategories().isEmpty();
    }

    public static boolean isRootCategory(Category category) {
        
        return ROOT_CATEGORY_ID.equals(category.getId());
    }
}
