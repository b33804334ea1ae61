package com.ixrilor.xy;

public class TieredCalculator {
    // The first tierCount units cost lowPrice each, every unit above that costs highPrice
    public static int calculateTiered(int amount, int tierCount, int lowPrice, int highPrice) {
        int result = 0;
        // Zero or negative amounts cost 0. For example, amount 15, tierCount 10, lowPrice 3, highPrice 2 gives 30 + 10
        // = 40.
        if (amount <=0) {
            return 0;
        }
        if (amount <= tierCount) {
            result = amount*lowPrice;
        } else {
            result = tierCount*lowPrice + (amount-tierCount)*highPrice;
        }
        return result;
    }
}
