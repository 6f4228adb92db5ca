/*
 * Converts an Integer-to-Integer map to and from text of the form "key,value;key,value;".
 * Serialize appends each entry followed by ";". DeSerialize splits on ";" and then on ",". Any
 * malformed pair, non-integer part or exception yields null, and an empty string yields an empty
 * map.
 */
package com.melrovia.games.ArcherMaster.Tools;

import java.util.Iterator;
import java.util.Map;
import java.util.StringTokenizer;
import java.util.concurrent.ConcurrentHashMap;

public class Serializer {
	
	private static final String LOG_AREA = "Serializer";

	public static Map<Integer, Integer> DeSerialize(String _serializedData)
	{
		Map<Integer, Integer> retMap = new ConcurrentHashMap<Integer, Integer>();
		
		try
		{
			Log.d(LOG_AREA, "DeSerialize. Trying to deserialize this string: " 
					+ _serializedData);
			retMap.clear();
			// First, split main tokens. E.g, "key1,value1;key2,value2"
			StringTokenizer st = new StringTokenizer(_serializedData, ";");
			// StringTokenizer skips empty tokens, so ";;" or a trailing ";" adds nothing. A null
			// input throws in its constructor and ends in the catch below, returning null.
			while (st.hasMoreTokens())
			{
				String keyvalueStr = st.nextToken();
				// Trailing empty strings are dropped by split, so "3,7," still gives two parts. A
				// repeated key keeps its last value.
				String[] keyvalue = keyvalueStr.split(",");
				if (keyvalue.length != 2)
				{
					return null; //failed deserialization
				}
				Integer keyInt = Integer.parseInt(keyvalue[0]);
				Integer valueInt = Integer.parseInt(keyvalue[1]);
				retMap.put(keyInt, valueInt);
			}
		}
		catch (Exception ex)
		{
			Log.e(LOG_AREA, "DeSerialize. Exception catched: " + ex.toString());
			try {
				return null; // deserialize error
			}
			catch (Exception ex2)
			{
				//do nothing
			}
		}
		
		return retMap;
	}
	
	public static String Serialize(Map<Integer, Integer> _map)
	{
		// Entries come out in the map's iteration order, so for a ConcurrentHashMap the text order
		// is not the insertion order.
		String retStr = "";
		
		@SuppressWarnings("rawtypes")
		Iterator i = _map.entrySet().iterator();
		while (i.hasNext())
		{
			@SuppressWarnings({ "unchecked", "rawtypes" })
			Map.Entry<Integer, Integer> pairs = (Map.Entry)i.next();
			String keyStr = String.valueOf(pairs.getKey());
			String valueStr = String.valueOf(pairs.getValue());
			retStr += keyStr + "," + valueStr + ";";
		}
		
		return retStr;
	}
	
}
