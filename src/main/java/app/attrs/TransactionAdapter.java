/*
 * Binds a list of DailyProfit to list_daily_profit rows, putting tgl and profit into their two
 * TextViews. submitList swaps the whole list and redraws every row.
 */
package app.attrs;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.quasarix.otoreport.R;

import java.util.List;

import model.DailyProfit;

/** The profit history of RekapActivity: one row per day with its date and profit. */
public class TransactionAdapter extends RecyclerView.Adapter<TransactionAdapter.Holder> {

    /**
     * The list passed in is held as is, not copied. It must not be null, since getItemCount calls
     * size on it.
     */
    private List<DailyProfit> items;

    public TransactionAdapter(List<DailyProfit> items) {
        this.items = items;
    }

    public void submitList(List<DailyProfit> list) {
        items = list;
        notifyDataSetChanged();
    }

    @Override
    public Holder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new Holder(LayoutInflater.from(parent.getContext()).inflate(R.layout.list_daily_profit, parent, false));
    }

    @Override
    public void onBindViewHolder(Holder holder, int position) {
        DailyProfit p = items.get(position);
        holder.tgl.setText(p.tgl);
        holder.profit.setText(p.profit);
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    static class Holder extends RecyclerView.ViewHolder {
        final TextView tgl, profit;

        Holder(View v) {
            super(v);
            tgl = v.findViewById(R.id.tgl);
            profit = v.findViewById(R.id.profit);
        }
    }
}
