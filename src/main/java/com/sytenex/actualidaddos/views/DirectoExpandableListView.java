/*
 * Makes an expandable list whose group headers swallow taps, so a click never expands or collapses
 * a group, while clicks on child rows go through the normal handling.
 */
package com.sytenex.actualidaddos.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ExpandableListView;

public class DirectoExpandableListView extends ExpandableListView {

	public DirectoExpandableListView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public DirectoExpandableListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public DirectoExpandableListView(Context context) {
		super(context);
	}

	@Override
	public boolean performItemClick(View view, int position, long id) {
	    // Turns the flat row index into a packed group/child position.
	    long packedPos = getExpandableListPosition(position);

	    // A child index of -1 marks a group row, not a child.
	    if (getPackedPositionChild(packedPos) == -1) {        

	        return true;//group rows consume the click without expanding or collapsing
	    }
	    // Item is a child
	    return super.performItemClick(view, position, id); 
	}

}
