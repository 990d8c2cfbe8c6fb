package com.google.android.gms.ads.reward;

/** Stand-in for the Google Mobile Ads SDK, which is not served here: it serves no real ads. */
public class RewardItem {
    private final int amount;

    public RewardItem(int amount) {
        this.amount = amount;
    }

    public int getAmount() {
        return amount;
    }
}
