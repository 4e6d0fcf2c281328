/*
 * Fills list_message rows in a BaseAdapter from HashMap entries, reusing a recycled row when one
 * is passed in. Each row shows an id, a message, a date field that may hold a second part after
 * "|", and a status whose text, colour and background depend on the entry. An entry whose
 * "idinbox" is "showmore" gets a centred green status and its own background. The other branch
 * undoes that styling, so a recycled row returns to normal.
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
import java.util.Objects;

public class InboxAdapter extends BaseAdapter {
	private final Activity activity;
	private final ArrayList items;
	private final LayoutInflater inflater;
	public InboxAdapter(Activity activity,ArrayList data){
		this.activity=activity;items=data;inflater=(LayoutInflater)activity.getSystemService(
				Context.LAYOUT_INFLATER_SERVICE);
	}
	/**
	 * This tests the low bit: 6 gives even, 7 gives odd, and -3 also counts as odd.
	 */
	boolean isOdd(int val) { 
	    return (val & 0x01) != 0;   
	}	
	@Override
	public int getCount() {
		return items.size();
	}
	@Override
	public Object getItem(int position) {
		return position;
	}
	@Override
	public long getItemId(int position) {
		return position;
	}
	
	@Override
	public View getView(int position,View convertView,ViewGroup parent){
		// With a null parent, the root element's layout_ attributes of list_message are not
		// applied.
		View v=convertView;if(v==null)v=inflater.inflate(R.layout.list_message,null); 
		TextView idinbox=(TextView)v.findViewById(R.id.idinbox);
		TextView pesan=(TextView)v.findViewById(R.id.pesan);
        TextView tanggal=(TextView)v.findViewById(R.id.tanggal);
        TextView liketanggal=(TextView)v.findViewById(R.id.liketanggal);
		TextView status=(TextView)v.findViewById(R.id.status);
		View background=v.findViewById(R.id.selection_background);
		int bottom = background.getPaddingBottom();
		int top = background.getPaddingTop();
		int right = background.getPaddingRight();
		int left = background.getPaddingLeft();		
		background.setPadding(left, top, right, bottom);
		HashMap m=(HashMap)items.get(position);
		idinbox.setText((CharSequence)m.get("idinbox"));
		pesan.setText((CharSequence)m.get("pesan")); 
        String tanggalText = (String)m.get("tanggal");
        // An entry without a "tanggal" value throws NullPointerException here rather than later.
        Objects.requireNonNull(tanggalText);
        // split takes a regex, so the bar is escaped. "A | B" gives tgl "A", shows "B" in tanggal
        // and makes liketanggal visible. "B" alone hides liketanggal. A third part is dropped, and
        // "A|" also counts as a single part because trailing empty strings are removed.
        String[] strings = tanggalText.split("\\|");
        String tgl="";
        if(strings.length>1) {
            tgl=   strings[0].trim();
            tanggalText = strings[1].trim(); //pecah tgl
            liketanggal.setVisibility(View.VISIBLE);
        } else {
            liketanggal.setVisibility(View.GONE);
            tanggalText = strings[0].trim(); //pecah tgl
        }

        tanggal.setText(tanggalText);
        liketanggal.setText(tgl);
		// The "showmore" row has text size 17, green centred status text, and RelativeLayout rules
		// that centre it both ways.
		if("showmore".equals(m.get("idinbox"))) {			
			status.setTextSize(17);
			status.setText((CharSequence)m.get("status"));
			status.setGravity(Gravity.CENTER);
			status.setGravity(Gravity.CENTER);			
			status.setTextColor(ContextCompat.getColor(activity, R.color.Green));
			status.setTypeface(null, Typeface.NORMAL);
			background.setBackgroundResource(R.drawable.txt_radiosetbtn);
			RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) status.getLayoutParams();
			layoutParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
			layoutParams.addRule(RelativeLayout.CENTER_VERTICAL);
			status.setLayoutParams(layoutParams);
		} else {
			// The status is compared as a String. "20" or "21" shows the read text in gray on a
			// background that alternates by position. Anything else, null included, shows unread
			// in red on the yellow background.
			if ("20".equals(m.get("status")) || "21".equals(m.get("status"))) {
				status.setText(R.string.isread);
				status.setTextColor(ContextCompat.getColor(activity, R.color.Gray));
				background.setBackgroundResource(isOdd(position) ? R.drawable.texttable_bg_odd : R.drawable.texttable_bg_evn);
			} else {
				status.setText(R.string.unread);
				status.setTextColor(ContextCompat.getColor(activity, R.color.Red));
				background.setBackgroundResource(R.drawable.txt_yellow_edittext);
			}
			status.setTypeface(null, Typeface.BOLD);
			// The size and centring a recycled "showmore" row set go back to the layout's.
			status.setTextSize(14);
			status.setGravity(Gravity.TOP | Gravity.START);
			RelativeLayout.LayoutParams layoutParams =(RelativeLayout.LayoutParams) status.getLayoutParams();
			// Passing 0 removes the centring rules a recycled "showmore" row added.
			layoutParams.addRule(RelativeLayout.CENTER_HORIZONTAL, 0);
			layoutParams.addRule(RelativeLayout.CENTER_VERTICAL, 0);
			status.setLayoutParams(layoutParams);
		}
		return v;		
	}
}
