/*
 * Binds a list of HashMap rows to list_history views in a RecyclerView, with one HistoryHolder for
 * each row on screen. The adapter keeps the list it was given, so rows added to it appear only
 * after the caller notifies the adapter. onBindViewHolder casts each holder back to HistoryHolder,
 * which holds because onCreateViewHolder only ever creates that type. bind reads the "setkiri" and
 * "setkanan" keys of each map.
 */
package app.attrs;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.quasarix.otoreport.R;

import java.util.ArrayList;
import java.util.HashMap;

public class HistoryAdapter extends RecyclerView.Adapter {

    private final ArrayList items;

    public HistoryAdapter(ArrayList items) {
        this.items = items;
    }

    public void bindItem(HistoryHolder holder, int position) {
        // An element that is not a HashMap throws ClassCastException here.
        holder.bind((HashMap) items.get(position));
    }

    @Override
    public HistoryHolder onCreateViewHolder( ViewGroup parent, int viewType) {
        // attachToRoot is false because RecyclerView adds the view itself; the parent still
        // supplies the layout params.
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.list_history, parent, false);
        return new HistoryHolder(v);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindItem((HistoryHolder) holder, position);
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    public static class HistoryHolder extends RecyclerView.ViewHolder {

        private final TextView leftp;
        private final TextView rightp;
        private final TextView statush;

        public HistoryHolder( View v) {
            super(v);
            leftp = (TextView) v.findViewById(R.id.setkiri);
            rightp = (TextView) v.findViewById(R.id.setkanan);
            statush = (TextView) v.findViewById(R.id.statush);
        }

        public void bind(HashMap item) {
            // A "setkiri" value of "--" turns the row into a single centred rightp line, with
            // leftp and statush hidden.
            if ("--".equals(item.get("setkiri"))) {
                leftp.setVisibility(View.GONE);
                statush.setVisibility(View.GONE);
                rightp.setTextAlignment(View.TEXT_ALIGNMENT_CENTER);
            } else {
                // These are set back explicitly because a holder recycled from a "--" row would
                // otherwise keep its hidden views and centred alignment.
                statush.setVisibility(View.VISIBLE);
                leftp.setVisibility(View.VISIBLE);
                rightp.setTextAlignment(View.TEXT_ALIGNMENT_TEXT_START);
            }
            // The text is set in both cases, so a "--" row still holds "--" in its hidden leftp;
            // statush only ever has its visibility changed here.
            leftp.setText((CharSequence) item.get("setkiri"));
            rightp.setText((CharSequence) item.get("setkanan"));
        }
    }
}
