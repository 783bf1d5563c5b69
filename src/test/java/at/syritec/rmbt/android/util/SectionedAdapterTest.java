/*
 * Pins down how SectionedAdapter flattens sections into one list: each section adds one header
 * position followed by its items. Lookups by position, by view type and by item must all agree
 * with that layout. setUp builds two sections of two and three strings, which gives seven
 * positions.
 */
package at.syritec.rmbt.android.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.widget.ArrayAdapter;
import android.widget.FrameLayout;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import com.nextradiotv.speedtest01net.R;

/** Sections of 2 and 3 items: header 0, items 1-2, header 3, items 4-6. */
@RunWith(RobolectricTestRunner.class)
public class SectionedAdapterTest {
    Context context;
    SectionedAdapter adapter;
    ArrayAdapter<String> first;
    ArrayAdapter<String> second;

    @Before
    public void setUp() {
        context = RuntimeEnvironment.getApplication();
        // R.layout.history_header is used for header rows, and getView for a header position
        // returns a TextView showing the section title, as checked below.
        adapter = new SectionedAdapter(context, R.layout.history_header);
        first = new ArrayAdapter<String>(context, android.R.layout.simple_list_item_1, new String[] {"a", "b"});
        second = new ArrayAdapter<String>(context, android.R.layout.simple_list_item_1, new String[] {"c", "d", "e"});
        adapter.addSection("day 1", first);
        adapter.addSection("day 2", second);
    }

    @Test
    public void positionsMapToHeadersAndItems() {
        // 1 header + 2 items + 1 header + 3 items = 7 positions.
        assertEquals(7, adapter.getCount());
        assertEquals("day 1", adapter.getItem(0));
        assertEquals("b", adapter.getItem(2));
        assertEquals("day 2", adapter.getItem(3));
        assertEquals("c", adapter.getItem(4));
        // Position 7 is one past the end, so the item lookup returns null rather than throwing.
        assertNull(adapter.getItem(7));
        // A header position belongs to no sub-adapter, so it maps to null, while item positions
        // map to the adapter of their own section.
        assertNull(adapter.getAdapterForPosition(3));
        assertSame(first, adapter.getAdapterForPosition(1));
        assertSame(second, adapter.getAdapterForPosition(6));
        assertNull(adapter.getAdapterForPosition(7));

        FrameLayout parent = new FrameLayout(context);
        assertEquals("day 2", ((TextView) adapter.getView(3, null, parent)).getText().toString());
        assertEquals("e", ((TextView) adapter.getView(6, null, parent)).getText().toString());
    }

    @Test
    public void headersHaveTypeZeroAndTakeNoClicks() {
        // There is one type for headers plus one per added section, 1 + 2 = 3. Items get their
        // section index plus one: position 2 in the first section is 1, and position 4 in the
        // second is 2.
        assertEquals(3, adapter.getViewTypeCount());
        assertEquals(0, adapter.getItemViewType(0));
        assertEquals(1, adapter.getItemViewType(2));
        assertEquals(0, adapter.getItemViewType(3));
        assertEquals(2, adapter.getItemViewType(4));
        // An out-of-range position yields -1 instead of a real type.
        assertEquals(-1, adapter.getItemViewType(7));
        // Since headers are disabled, not every row is enabled, so ListView asks isEnabled for
        // each position and skips clicks on headers.
        assertFalse(adapter.areAllItemsEnabled());
        assertFalse(adapter.isEnabled(3));
        assertTrue(adapter.isEnabled(4));
    }

    @Test
    public void positionForItemIsTheInverseOfGetItem() {
        // The reverse lookup covers section titles as well as items and returns -1 when nothing
        // matches.
        assertEquals(0, adapter.getPositionForItem("day 1"));
        assertEquals(3, adapter.getPositionForItem("day 2"));
        assertEquals(2, adapter.getPositionForItem("b"));
        assertEquals(6, adapter.getPositionForItem("e"));
        assertEquals(-1, adapter.getPositionForItem("z"));
    }
}
