/*
 * Turns a non-negative integer into the ordered drawable resource ids of its decimal digits, using
 * a fixed read-only map from digit to drawable.
 */
package com.melrovia.games.ArcherMaster.Tools;

import com.melrovia.games.ArcherMaster.R;

import java.util.Collections;
import java.util.Map;
import java.util.Vector;
import java.util.concurrent.ConcurrentHashMap;

public class NumberBitmapProvider {

	private static final Map <Integer, Integer> bitmapNumberMap = createMap ();

	private static Map<Integer, Integer> createMap() {
		Map<Integer, Integer> result = new ConcurrentHashMap<Integer, Integer>();
		result.put(0, R.drawable.zero);
		result.put(1, R.drawable.one);
		result.put(2, R.drawable.two);
		result.put(3, R.drawable.three);
		result.put(4, R.drawable.four);
		result.put(5, R.drawable.five);
		result.put(6, R.drawable.six);
		result.put(7, R.drawable.seven);
		result.put(8, R.drawable.eight);
		result.put(9, R.drawable.nine);
		return Collections.unmodifiableMap(result);
	}

	public static Vector<Integer> getNumberBitmaps (int _number)
	{
		if (_number < 0)
			return null;

		Vector<Integer> retVector = new Vector <Integer> ();
		int n = _number;
		
		int rest = 0;
		
		// Digits are taken lowest first and each is inserted at index 0, so the vector ends up
		// most significant first. For 407 this gives seven, then zero in front, then four,
		// yielding four, zero, seven. Zero alone yields one entry.
		while (n / 10 > 0)
		{
			rest = n % 10;
			retVector.add (0, bitmapNumberMap.get(rest));
			n = n / 10;
		};
		
		rest = n % 10;
		retVector.add (0, bitmapNumberMap.get(rest));
			
		return retVector;
	}
}
