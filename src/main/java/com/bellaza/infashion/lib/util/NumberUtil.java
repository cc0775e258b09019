/*
 * Number helpers: picking distinct random integers from a range, and counting the decimal digits
 * of a positive int.
 */
package com.bellaza.infashion.lib.util;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedList;
import java.util.List;

/** 
 * @TODO: 数字工具类 
 */
public class NumberUtil {
	
	/**
	 * 随机选取不重复从最小值到最大值的若干个数字
	 */
	public static List<Integer> pickRandomNumbers(int minValue, int maxValue, int numOfNumbers) {
		List<Integer> result = null;
		// Returns null when the range is reversed or asks for more numbers than it holds; e.g.
		// 1..5 allows at most 5.
		if (maxValue >= minValue && numOfNumbers <= (maxValue - minValue + 1)) {
			List<Integer> numbers = new LinkedList<Integer>();
			for (int i = minValue; i <= maxValue; i++) {
				numbers.add(i);
			}
			result = new ArrayList<Integer>();
			for (int j = 0; j < numOfNumbers; j++) {
				int index = (int) (Math.random() * numbers.size());
				// Removing each pick from the pool keeps the numbers distinct.
				result.add(numbers.remove(index));
			}
			Collections.sort(result); // 按从小到大的顺序排列
		}
		return result;
	}
	
	
	/** 
     * Returns the number of decimal digits in int values. 
     */  
    final static int[] sizeTable = { 9, 99, 999, 9999, 99999, 999999, 9999999,  
        99999999, 999999999, Integer.MAX_VALUE };  

    // Requires positive x  
    public static int sizeOfInt(int x) {  
        // Finds the first bound not below x, e.g. 100 passes 9 and 99 and stops at 999, giving 3
        // digits.
        for (int i = 0;; i++)  
            if (x <= sizeTable[i])  
                return i + 1;  
    } 
}
