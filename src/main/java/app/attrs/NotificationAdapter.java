/*
 * Fills list_notice rows in a BaseAdapter from HashMap entries, reusing a recycled row when given
 * one. Six text fields are copied straight from the map. The row's background, status label and
 * label colour are then chosen from the "status" and "dibaca" strings. An entry whose "iddata" is
 * "showmore" gets a centred green notiket instead. The other branch resets notiket's colour,
 * typeface, gravity and rules, so a recycled row loses that styling.
 */
package app.attrs;

import android.app.Activity;
import android.content.Context;
import android.graphics.Typeface;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.quasarix.otoreport.R;

import java.util.ArrayList;
import java.util.HashMap;

public class NotificationAdapter extends BaseAdapter {
	private final Activity activity;
	private final ArrayList items;
    private final LayoutInflater inflater;
    public NotificationAdapter(Activity activity, ArrayList data) {
        this.activity = activity;
        items=data;
        inflater = (LayoutInflater)activity.getSystemService(
                Context.LAYOUT_INFLATER_SERVICE);
    }
    /**
     * This tests the low bit, so 3 is odd and 4 is even; it picks the alternating row background.
     */
    boolean isOdd(int val) { 
        return (val & 0x01) != 0;   
    }
    public int getCount() {
        return items.size();
    }

    /**
     * This returns the position, not the entry's HashMap.
     */
    public Object getItem(int position) {
        return position;
    }

    public long getItemId(int position) {
        return position;
    }

    public View getView(int position, View convertView, ViewGroup parent) {
        View vi=convertView;
        // With a null parent, the root element's layout_ attributes of list_notice are not
        // applied.
        if(convertView==null)
            vi = inflater.inflate(R.layout.list_notice, null); 
        TextView notiket = (TextView)vi.findViewById(R.id.notiket);
        TextView idtiketcp = (TextView)vi.findViewById(R.id.notif_idtiketcp);
        TextView notiJudul = (TextView)vi.findViewById(R.id.Judul);
        TextView notiInfo = (TextView)vi.findViewById(R.id.Isipesan);
        TextView notiDate = (TextView) vi.findViewById(R.id.Waktu);
        View background = vi.findViewById(R.id.selection_background);
        TextView gone = (TextView) vi.findViewById(R.id.notif_iddata);
        TextView statusLabel = (TextView) vi.findViewById(R.id.labl_notice);
        HashMap m = (HashMap) items.get(position);
        // Both values are cast to String, so a value of another type throws ClassCastException.
        String status = (String) m.get("status");
        String dibaca = (String) m.get("dibaca");
        int bottom = background.getPaddingBottom();
        int top = background.getPaddingTop();
        int right = background.getPaddingRight();
        int left = background.getPaddingLeft();
        background.setPadding(left, top, right, bottom);
        notiket.setText((CharSequence) m.get("notiket"));
        idtiketcp.setText((CharSequence) m.get("idtiketcp"));
        notiJudul.setText((CharSequence) m.get("judul"));
        notiInfo.setText((CharSequence) m.get("isipesan"));
        notiDate.setText((CharSequence) m.get("waktu"));
        gone.setText((CharSequence) m.get("iddata"));
        // This branch clears the status label and leaves notiket's text size unchanged.
        if ("showmore".equals(m.get("iddata"))) {
            notiket.setGravity(Gravity.CENTER);
            notiket.setGravity(Gravity.CENTER);
            notiket.setTextColor(ContextCompat.getColor(activity, R.color.Green));
            notiket.setTypeface(null, Typeface.NORMAL);
            background.setBackgroundResource(R.drawable.txt_radiosetbtn);

            RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) notiket.getLayoutParams();
            layoutParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
            layoutParams.addRule(RelativeLayout.CENTER_VERTICAL);
            notiket.setLayoutParams(layoutParams);
            statusLabel.setText("");
        } else {
            int statusColor;
            // The checks run in order, and "status" wins over "dibaca". For example, status "3"
            // with dibaca "0" shows timeout in yellow, while status "1" with dibaca "0" shows
            // pending in red on the light gray background.
            if (status != null) {
                if ("0".equals(status)) {
                    background.setBackgroundResource(isOdd(position) ? R.drawable.texttable_bg_odd : R.drawable.texttable_bg_evn);
                    statusLabel.setText("(" + activity.getString(R.string.kz_success) + ")");
                    statusColor = R.color.Gray;
                } else if ("2".equals(status)) {
                    background.setBackgroundResource(isOdd(position) ? R.drawable.texttable_bg_odd : R.drawable.texttable_bg_evn);
                    statusLabel.setText("(" + activity.getString(R.string.kz_delete) + ")");
                    statusColor = R.color.GhostWhite;
                } else if ("3".equals(status)) {
                    background.setBackgroundResource(isOdd(position) ? R.drawable.texttable_bg_odd : R.drawable.texttable_bg_evn);
                    statusLabel.setText("(" + activity.getString(R.string.timeout) + ")");
                    statusColor = R.color.Yellow;
                } else if ("0".equals(dibaca)) {
                    background.setBackgroundResource(R.drawable.txt_table_lightgray);
                    statusLabel.setText("(" + activity.getString(R.string.kz_pending) + ")");
                    statusColor = R.color.Red;
                } else {
                    background.setBackgroundResource(isOdd(position) ? R.drawable.texttable_bg_odd : R.drawable.texttable_bg_evn);
                    statusLabel.setText("(" + activity.getString(R.string.kz_pending) + ")");
                    statusColor = R.color.Yellow;
                }
            } else {
                // A null status gives the yellow background and an empty label, but the label
                // colour is still set.
                background.setBackgroundResource(R.drawable.txt_yellow_edittext);
                statusLabel.setText("");
                statusColor = R.color.Yellow;
            }
            // statusColor is a color resource id and is resolved against the activity here.
            statusLabel.setTextColor(ContextCompat.getColor(activity, statusColor));
            // These resets undo what a recycled "showmore" row set on notiket.
            notiket.setTextColor(ContextCompat.getColor(activity, R.color.Yellow));
            notiket.setTypeface(null, Typeface.BOLD);
            notiket.setGravity(Gravity.TOP | Gravity.START);
            RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) notiket.getLayoutParams();
            layoutParams.addRule(RelativeLayout.CENTER_HORIZONTAL, 0);
            layoutParams.addRule(RelativeLayout.CENTER_VERTICAL, 0);
            notiket.setLayoutParams(layoutParams);
        }
        return vi;
    }
}
