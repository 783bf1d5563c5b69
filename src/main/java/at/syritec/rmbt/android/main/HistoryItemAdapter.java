/*
 * Turns the stored results of one day into history rows for that day's section of the list. The
 * adapter holds the day's results in the order it is given; getView reuses a recycled row when the
 * list offers one and fills the row's five text fields from the result at that position.
 */
package at.syritec.rmbt.android.main;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import at.syritec.rmbt.android.util.TestResult;

import com.nextradiotv.speedtest01net.R;

import java.text.DateFormat;
import java.util.Date;
import java.util.List;

/**
 * One history row per stored result: date, network (with its provider when known), ping,
 * download and upload.
 */
class HistoryItemAdapter extends ArrayAdapter<TestResult> {

    HistoryItemAdapter(Context context, List<TestResult> results) {
        super(context, R.layout.history_row, results);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A recycled row already holds history_row's views, so only a null convertView needs
        // inflating; every field is set again below, so no text from an earlier result stays on a
        // reused row.
        View row = convertView;
        if (row == null) {
            row = LayoutInflater.from(getContext()).inflate(R.layout.history_row, parent, false);
        }
        TestResult result = getItem(position);
        Context context = getContext();

        // The provider is appended only when it is non-empty: network "WIFI" with provider "Home"
        // shows "WIFI - Home", and with a null or empty provider just "WIFI".
        String network = result.network;
        if (result.provider != null && result.provider.length() > 0) {
            network += " - " + result.provider;
        }
        ((TextView) row.findViewById(R.id.historyDate)).setText(
                DateFormat.getDateTimeInstance(DateFormat.SHORT, DateFormat.SHORT).format(new Date(result.time)));
        ((TextView) row.findViewById(R.id.historyNetwork)).setText(network);
        ((TextView) row.findViewById(R.id.historyPing)).setText(
                context.getString(R.string.history_ms, context.getString(R.string.ping1), result.pingMs));
        ((TextView) row.findViewById(R.id.historyDown)).setText(
                context.getString(R.string.history_mbit, context.getString(R.string.down1), result.downloadMbps));
        ((TextView) row.findViewById(R.id.historyUp)).setText(
                context.getString(R.string.history_mbit, context.getString(R.string.up1), result.uploadMbps));
        return row;
    }
}
