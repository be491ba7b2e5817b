/*
 * Callback with the index of the page a pager has just selected.
 */
package com.melveren.tivibucep.view;

public abstract interface PageSelectionListener
{

    public abstract void onPageSelected(int pageNo);

}
