package model;

/** One day of the profit history: the date and its profit, as the server sends them. */
public class DailyProfit {
    public final String tgl;
    public final String profit;

    public DailyProfit(String tgl, String profit) {
        this.tgl = tgl;
        this.profit = profit;
    }
}
