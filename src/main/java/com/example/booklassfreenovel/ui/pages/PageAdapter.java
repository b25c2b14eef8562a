/*
 * Subclasses supply a view, an item count, and how each positioned item is filled.
 */
package com.example.booklassfreenovel.ui.pages;

import android.view.View;

public abstract class PageAdapter {
	public abstract View getView();
	public abstract int getCount();

	public abstract void addContent(View item,int position);
}
