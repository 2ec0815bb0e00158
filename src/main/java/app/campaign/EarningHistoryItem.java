package app.campaign;

/**
 * A coin history entry as stored under Users/<uid>/History/Coins/<key>. Status is "+" for a credit
 * and "-" for a debit.
 */
public class EarningHistoryItem {
    public String title, key, status, time;
    public int coins;

    public EarningHistoryItem() {
    }

    public String getTitle() {
        return title;
    }

    public int getCoins() {
        return coins;
    }

    public String getStatus() {
        return status;
    }

    public String getTime() {
        return time;
    }
}
