/*
 * Binds each HashMap in items to a list_transaction view, reusing convertView. Every row gets its
 * five texts. A map whose "iddata" is "showmore" becomes a centred code label on a transparent
 * selector, while other rows colour the status text and alternate selector backgrounds by position
 * parity. Since rows are recycled, the normal branch removes the centring rules that the showmore
 * branch adds.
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

public class TransactionListAdapter extends BaseAdapter {
    private final Activity          activity;
    private final ArrayList         items;
    /**
     * Each adapter's own, so it holds its activity no longer than the adapter does.
     */
    private final LayoutInflater    inflater;

    public TransactionListAdapter(Activity activity, ArrayList items) {
        this.activity = activity;
        this.items    = items;
        inflater = (LayoutInflater) this.activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    /**
     * Checks position & 1: odd positions such as 5 get the light selector, even ones such as 4 the
     * default.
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
        // Returns the position, not the row's map.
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
        View view;
        // A reused view keeps whatever the previous item set, so both branches below reset the
        // label, layout rules and background.
        if(convertView==null) { view = inflater.inflate(R.layout.list_transaction, null); }
        else { view = convertView; }

        View pm = view.findViewById(R.id.ditem); // Identifikasi parent menu

        // Set padding untuk pm
        pm.setPadding(pm.getPaddingLeft(), pm.getPaddingTop(),
                pm.getPaddingRight(), pm.getPaddingBottom());

        // Inisialisasi widget untuk setiap baris
        TextView iddata   = (TextView) view.findViewById(R.id.iddata);
        TextView id       = (TextView) view.findViewById(R.id.kode);
        TextView waktu    = (TextView) view.findViewById(R.id.waktu);
        TextView status   = (TextView) view.findViewById(R.id.keterangan);
        TextView nilai    = (TextView) view.findViewById(R.id.nominal);

        // Values are cast to CharSequence; missing keys pass null to setText.
        HashMap map = (HashMap) items.get(position);

        iddata.setText((CharSequence) map.get("iddata"));
        id.setText((CharSequence) map.get("kode"));
        waktu.setText((CharSequence) map.get("waktu"));
        status.setText((CharSequence) map.get("status"));
        nilai.setText((CharSequence) map.get("jumlah"));

        if ("showmore".equals(map.get("iddata"))) {
            id.setGravity(Gravity.CENTER);
            id.setGravity(Gravity.CENTER);
            id.setTextColor(ContextCompat.getColor(activity, R.color.colorTransparentBlack));
            id.setTypeface(null, Typeface.NORMAL);
            // A transparent selector marks the showmore row; normal rows switch back to the
            // striped selectors below.
            pm.setBackgroundResource(R.drawable.menu_selector_transparent);
            RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) id.getLayoutParams();
            // addRule without an anchor turns the rule on, centring the code label on both axes
            // within its RelativeLayout parent.
            params.addRule(RelativeLayout.CENTER_HORIZONTAL);
            params.addRule(RelativeLayout.CENTER_VERTICAL);
            id.setLayoutParams(params);
        } else {
            // "Open" is blue bold, "Cancel" red bold, and any other status, including a missing
            // one, black and normal. The match is exact and case-sensitive.
            if ("Open".equals(map.get("status"))) {
                status.setTextColor(ContextCompat.getColor(activity, R.color.colorTransparentBluePrimary));
                status.setTypeface(null, Typeface.BOLD);
            } else if ("Cancel".equals(map.get("status"))) {
                status.setTextColor(ContextCompat.getColor(activity, R.color.colorTransparentRed));
                status.setTypeface(null, Typeface.BOLD);
            } else {
                status.setTextColor(ContextCompat.getColor(activity, R.color.colorDefaultBlack));
                status.setTypeface(null, Typeface.NORMAL);
            }
            pm.setBackgroundResource(isOddRow(position)
                    ? R.drawable.menu_selector_default_light
                    : R.drawable.menu_selector_default);

            id.setTextColor(ContextCompat.getColor(activity, R.color.colorDefaultBlack));
            id.setTypeface(null, Typeface.BOLD);
            RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) id.getLayoutParams();
            // Passing 0 clears the centring rules a recycled showmore row may still carry, so the
            // code label returns to its normal place.
            params.addRule(RelativeLayout.CENTER_HORIZONTAL, 0);
            params.addRule(RelativeLayout.CENTER_VERTICAL, 0);
            id.setLayoutParams(params);
        }
        return view;
    }
}
