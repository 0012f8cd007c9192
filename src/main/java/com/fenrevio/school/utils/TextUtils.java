/*
 * Rounds a double to two decimals with half-up rounding; for example, 2.345 becomes 2.35.
 */
package com.fenrevio.school.utils;

import java.math.BigDecimal;

public class TextUtils {
    public static double setDoubleScale2(double price){

        BigDecimal bigDecimal = BigDecimal.valueOf(price);
        BigDecimal result = bigDecimal.setScale(2,BigDecimal.ROUND_HALF_UP);
        return result.doubleValue();
    }



}
