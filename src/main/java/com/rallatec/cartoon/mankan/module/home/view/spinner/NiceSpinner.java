/*
 * TextView that acts as a spinner. Its constructor installs the click handler that opens a
 * ListPopupWindow anchored to the view. The popup lists mItems as they are at that click. Picking
 * an entry sets the text, closes the popup and then notifies every registered listener in the
 * order it was added.
 */
package com.rallatec.cartoon.mankan.module.home.view.spinner;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListPopupWindow;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

/**
 * Spinner drawn as a TextView: it shows the chosen entry, a click opens the list of entries below
 * it, and choosing one shows it and goes to the item click listeners with its position.
 */
public class NiceSpinner extends TextView {
    private final List<AdapterView.OnItemClickListener> mListeners = new ArrayList<>();
    /**
     * Starts empty, so a click before attachDataSource opens an empty list.
     */
    private List<String> mItems = new ArrayList<>();

    public NiceSpinner(Context context) {
        this(context, null);
    }

    public NiceSpinner(Context context, AttributeSet attrs) {
        super(context, attrs);
        // A later setOnClickListener from a caller replaces this handler, and the popup no longer
        // opens.
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                showPopup();
            }
        });
    }

    public void attachDataSource(List<String> items) {
        // The list is kept by reference, so later changes to it show up the next time the popup
        // opens.
        mItems = items;
        // An empty list clears the text instead of calling get(0), which would throw.
        setText(items.isEmpty() ? "" : items.get(0));
    }

    public void addOnItemClickListener(AdapterView.OnItemClickListener listener) {
        mListeners.add(listener);
    }

    private void showPopup() {
        // A new popup and adapter are built on each click, so the entries always match the current
        // mItems.
        final ListPopupWindow popup = new ListPopupWindow(getContext());
        popup.setAnchorView(this);
        popup.setModal(true);
        popup.setAdapter(new ArrayAdapter<>(getContext(), android.R.layout.simple_list_item_1, mItems));
        popup.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The text is updated before the listeners run, so a listener that reads getText
                // sees the new choice.
                setText(mItems.get(position));
                popup.dismiss();
                // A listener added twice is called twice for each pick.
                for (AdapterView.OnItemClickListener listener : mListeners) {
                    listener.onItemClick(parent, view, position, id);
                }
            }
        });
        popup.show();
    }
}
