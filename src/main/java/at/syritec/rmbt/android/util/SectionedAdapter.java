/*
 * Joins several adapters into one list in which each section has a header row followed by that
 * section's items. Sections keep their insertion order. Every lookup walks them and subtracts each
 * section's size (its item count plus one) from the position. With section A holding 2 items and B
 * holding 3, position 0 is A's header, 1–2 are A's items, 3 is B's header and 4–6 are B's items,
 * for a count of 7.
 */
package at.syritec.rmbt.android.util;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Adapter;
import android.widget.ArrayAdapter;
import android.widget.BaseAdapter;

import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;

public class SectionedAdapter extends BaseAdapter
{
  /**
   * Maps each caption to its adapter. The LinkedHashMap's iteration order defines the order of
   * positions.
   */
  private final Map sections = new LinkedHashMap();
  /**
   * Inflates the header rows from the captions, putting each caption in android.R.id.title inside
   * the headerId layout.
   */
  private final ArrayAdapter headerAdapter ;

  public SectionedAdapter(Context context, int headerId) {
    headerAdapter = new ArrayAdapter(context, headerId, android.R.id.title);
  }
  public void addSection(String caption, Adapter adapter)
  {
    headerAdapter.add(caption);
    sections.put(caption, adapter);
  }

  public boolean areAllItemsEnabled()
  {
    return false;
  }

  public boolean isEnabled(int position)
  {
    // Header rows have view type 0, so they cannot be selected or clicked.
    return (getItemViewType(position) != 0);
  }

  public int getViewTypeCount()
  {
    int total = 1; // one for the header, plus those from sections
    for (Adapter adapter : (Collection<Adapter>) sections.values()) {
      total += adapter.getViewTypeCount();
    }

    return total;
  }

  /**
   * Headers get type 0, and each section's own types are shifted by 1 plus the type counts of
   * earlier sections. If A has 1 type and B has 2, A's items get type 1 and B's get 2 or 3.
   * Positions past the end return -1.
   */
  public int getItemViewType(int position)
  {
    int type = 1;
    for (Object key : sections.keySet()) {
      Adapter adapter = (Adapter)sections.get(key);
      int size = adapter.getCount() + 1;
      if (position == 0) return 0;
      if (position < size) return type + adapter.getItemViewType(position - 1);

      // otherwise jump into next section
      position -= size;
      type += adapter.getViewTypeCount();
    }
    return -1;
  }

  public int getCount() {
    int total = 0;
    for (Adapter adapter : (Collection<Adapter>) sections.values()) {
      total++; // add the sections header position!
      total += adapter.getCount();
    }
    return total;
  }

  public Object getItem(int position) {
	for (Object e : sections.entrySet()) {
		Map.Entry entry = (Map.Entry) e;
      Adapter adapter = (Adapter)entry.getValue();
      int size = adapter.getCount() + 1;
      // A header position returns the section caption rather than an adapter item.
      if (position == 0) return entry.getKey();
      if (position < size) return adapter.getItem(position - 1);

      // otherwise jump into next section
      position -= size;
    }
    return null;
  }
  
  /**
   * Returns null for header positions and for positions past the end.
   */
  public Adapter getAdapterForPosition(int position)
  {
	    for (Object section : sections.values()) {
	      Adapter adapter = (Adapter)section;
	      int size = adapter.getCount() + 1;
	      if (position == 0) return null;
	      if (position < size) return adapter;

	      // otherwise jump into next section
	      position -= size;
	    }
	    return null;
  }

  /**
   * Inverse of getItem, using equals, so the first match wins. A caption matches its header
   * offset. A null item throws NullPointerException.
   */
  public int getPositionForItem(Object item) {
	int offset = 0;
	for (Map.Entry entry : (Set<Map.Entry>)sections.entrySet()) {
		Adapter adapter = (Adapter)entry.getValue();
		if (item.equals(entry.getKey())) {
			return offset;
		}
		for (int i = 0; i < adapter.getCount(); i++) {
			if (item.equals(adapter.getItem(i))) {
				return 1 + offset + i;
			}
		}
		offset += adapter.getCount() + 1;
	}
	return -1;  
  }
  
  public long getItemId(int position)
  {
    return position;
  }

  public View getView(int position, View convertView, ViewGroup parent)
  {
    int sectionnum = 0;
    for (Object key : sections.keySet()) {
      Adapter adapter = (Adapter)sections.get(key);
      int size = adapter.getCount() + 1;
      // sectionnum indexes headerAdapter, which works because captions were added there in the
      // same order as the map.
      if (position == 0) return headerAdapter.getView(sectionnum, convertView, parent);
      if (position < size) return adapter.getView(position - 1, convertView, parent);

      // otherwise jump into next section
      position -= size;
      sectionnum++;
    }
    return null;
  }
}
