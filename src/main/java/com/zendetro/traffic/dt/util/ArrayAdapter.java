/*
 * Serves filtered suggestions. The full array stays in objects, and shown holds what the list
 * currently displays. The Filter rebuilds shown from objects for each typed text, so narrowing the
 * text never loses items. Each row is a single TextView from the given layout, showing
 * String.valueOf of its item.
 */
package com.zendetro.traffic.dt.util;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Suggestion adapter of the station and line autocomplete fields. Unlike android.widget.ArrayAdapter,
 * whose filter matches only the start of a word, it offers every item that contains the typed text
 * anywhere, so "汽车" finds "东台汽车站".
 */
public class ArrayAdapter<T> extends BaseAdapter implements Filterable {

	private LayoutInflater inflater;
	private int resource;
	private T[] objects;
	private List<T> shown;
	private Filter filter;

	public ArrayAdapter(Context context, int resource, T[] objects) {
		this.inflater = LayoutInflater.from(context);
		this.resource = resource;
		this.objects = objects;
		// Before any filtering, every item is shown, in a list backed by the array.
		this.shown = Arrays.asList(objects);
	}

	@Override
	public int getCount() {
		return shown.size();
	}

	@Override
	public T getItem(int position) {
		return shown.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// The layout's root view must be a TextView, or this cast fails.
		TextView text = (TextView) (convertView != null ? convertView : inflater.inflate(resource, parent, false));
		text.setText(String.valueOf(getItem(position)));
		return text;
	}

	@Override
	public Filter getFilter() {
		if (filter == null) {
			filter = new Filter() {
				@Override
				protected FilterResults performFiltering(CharSequence constraint) {
					List<T> found = new ArrayList<T>();
					// Matching ignores case and surrounding spaces. Null or blank text gives an
					// empty key, which every non-null item contains, so all items show.
					String key = constraint == null ? "" : constraint.toString().trim().toLowerCase();
					for (T item : objects) {
						// Null items are never offered. For example, the key "车" keeps "东台汽车站".
						if (item != null && String.valueOf(item).toLowerCase().contains(key)) {
							found.add(item);
						}
					}
					FilterResults results = new FilterResults();
					results.values = found;
					results.count = found.size();
					return results;
				}

				@SuppressWarnings("unchecked")
				@Override
				protected void publishResults(CharSequence constraint, FilterResults results) {
					shown = (List<T>) results.values;
					// With no matches the data set is invalidated; any match only reports a
					// change.
					if (results.count > 0) {
						notifyDataSetChanged();
					} else {
						notifyDataSetInvalidated();
					}
				}
			};
		}
		return filter;
	}
}
