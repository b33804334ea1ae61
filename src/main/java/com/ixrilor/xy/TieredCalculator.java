package com.ixrilor.xy;

public class TieredCalculator {
    // The first `min` units cost x each, every unit above that costs y
    public static int calculateTiered(int amount, int min, int x, int y) {
        int result = 0;
        // Zero or negative amounts cost 0. For example, amount 15, min 10, x 3, y 2 gives 30 + 10
        // = 40.
        if (amount <=0) {
            return 0;
        }
        if (amount <= min) {
            result = amount*x;
        } else {
            result = min*x + (amount-min)*y;
        }
        return result;
    }
}
