/*
 * Binds each HashMap in items to a list_reseller_row view, reusing convertView when one is given.
 * Normal rows fill the text fields, colour the category by status and alternate two selector
 * backgrounds by position parity. A map whose "iddata" is "showmore" instead becomes a single
 * centred text row with the detail layouts hidden. Because rows are recycled, each branch sets
 * every visibility and background that the other branch changes.
 */
package app.attrs;

import android.annotation.SuppressLint;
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

import java.util.ArrayList;
import java.util.HashMap;

public class ResellerListAdapter extends BaseAdapter {
    /**
     * Supplies the colours resolved through ContextCompat and the system inflater.
     */
    private final Activity          activity;
    /**
     * Each adapter's own, so it holds its activity no longer than the adapter does.
     */
    private final LayoutInflater    inflater;
    /**
     * Raw list whose elements must be HashMaps keyed by the names getView reads; getCount returns
     * its size.
     */
    private final ArrayList         items;

    public ResellerListAdapter(Activity activity, ArrayList items) {
        this.activity = activity;
        this.items    = items;
        inflater = (LayoutInflater) this.activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    /**
     * Tests the lowest bit of the position: 3 gives true and the light selector, 4 gives false and
     * the default one.
     */
    boolean isOddRow(int position) {
        return (position & 1) != 0;
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(int position) {
        // Returns the position itself, boxed, which is the same value as getItemId, not the row's
        // map.
        return position;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @SuppressLint({"SetTextI18n", "ResourceAsColor"})
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Inisialisasi View
        View rowView;
        // A recycled row still carries the previous item's colours, visibility and background,
        // which is why everything below is set again.
        if(convertView == null){ rowView = inflater.inflate(R.layout.list_reseller_row, null); }
        else{ rowView = convertView; }

        View pm = rowView.findViewById(R.id.ditem); // Identifikasi parent menu

        // Set padding untuk pm
        pm.setPadding(pm.getPaddingLeft(), pm.getPaddingTop(),
                pm.getPaddingRight(), pm.getPaddingBottom());

        TextView id                       = (TextView) rowView.findViewById(R.id.contText);
        TextView id_more                  = (TextView) rowView.findViewById(R.id.moreText);
        TextView name                     = (TextView) rowView.findViewById(R.id.textName);
        TextView balance                  = (TextView) rowView.findViewById(R.id.textBalance);
        TextView category                 = (TextView) rowView.findViewById(R.id.keterangan);
        TextView parentCode               = (TextView) rowView.findViewById(R.id.textParent);
        TextView countToday               = (TextView) rowView.findViewById(R.id.textCountToday);
        TextView countFailedToday         = (TextView) rowView.findViewById(R.id.textCountOpenToday);
        TextView totalMember              = (TextView) rowView.findViewById(R.id.textTotalMember);
        TextView iddata                   = (TextView) rowView.findViewById(R.id.iddata);

        // Each value is cast to CharSequence; a key absent from the map passes null to setText.
        HashMap map         = (HashMap) items.get(position);

        id.setText((CharSequence) map.get("kodereseller"));
        id.setText((CharSequence) map.get("kodereseller"));
        id_more.setText((CharSequence) map.get("kodereseller"));
        iddata.setText((CharSequence) map.get("iddata"));
        name.setText((CharSequence) map.get("nama"));
        balance.setText((CharSequence) map.get("saldo"));
        parentCode.setText((CharSequence) map.get("upline"));
        countToday.setText((CharSequence) map.get("trxtoday"));
        countFailedToday.setText((CharSequence) map.get("trxgagaltoday"));
        totalMember.setText((CharSequence) map.get("downline"));
        category.setText((CharSequence) map.get("keterangan"));

        // Only the string "1" gives blue; any other status, or none, gives red.
        if ("1".equals(map.get("status"))) {
            category.setTextColor(ContextCompat.getColor(activity, R.color.colorTransparentBluePrimary));
        } else {
            category.setTextColor(ContextCompat.getColor(activity, R.color.colorTransparentRed));
        }

        // Atur tampilan jika iddata bernilai "showmore"
        if ("showmore".equals(map.get("iddata"))) {
            // No stripe: a recycled row drops the one its last item set.
            pm.setBackgroundResource(0);
            ((RelativeLayout) rowView.findViewById(R.id.RLCont)).setVisibility(View.GONE);
            ((RelativeLayout) rowView.findViewById(R.id.RLytCat)).setVisibility(View.GONE);
            ((RelativeLayout) rowView.findViewById(R.id.RLytData)).setVisibility(View.GONE);
            // Only the more text stays visible, centred, in transparent black and normal weight.
            id_more.setVisibility(View.VISIBLE);
            id_more.setGravity(Gravity.CENTER);
            id_more.setGravity(Gravity.CENTER);
            id_more.setTextColor(ContextCompat.getColor(activity, R.color.colorTransparentBlack));
            id_more.setTypeface(null, Typeface.NORMAL);
        } else {
            // Stripes by parity, for example row 3 light and row 4 default. This also replaces the
            // zero background a showmore row left behind.
            pm.setBackgroundResource(isOddRow(position)
                    ? R.drawable.menu_selector_default_light
                    : R.drawable.menu_selector_default);

            ((RelativeLayout) rowView.findViewById(R.id.RLCont)).setVisibility(View.VISIBLE);
            ((RelativeLayout) rowView.findViewById(R.id.RLytCat)).setVisibility(View.VISIBLE);
            ((RelativeLayout) rowView.findViewById(R.id.RLytData)).setVisibility(View.VISIBLE);
            id_more.setVisibility(View.GONE);

            id.setTextColor(ContextCompat.getColor(activity, R.color.colorDefaultBlack));
            id.setTypeface(null, Typeface.BOLD);
            RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) id.getLayoutParams();
            // Passing 0 as the anchor removes both centring rules from the code label before the
            // params are set back.
            params.addRule(RelativeLayout.CENTER_HORIZONTAL, 0);
            params.addRule(RelativeLayout.CENTER_VERTICAL, 0);
            id.setLayoutParams(params);
        }
        return rowView;
    }
}
