/*
 * Reads an INI-style text stream into a map from section name to a map of its keys and values,
 * then answers lookups against that map. doParsing runs mainParser. mainParser splits each body
 * line with lineParser and files the pair under the last bracketed header. The lookup methods all
 * read the shared mParsingData, so doParsing must run first.
 */
package com.telsarix.v3mobileplus.interfaces.installer;

import android.util.Log;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

/**
 * Note. Parsing to ini file
 * 
 */

public class INIFileParser {
	private final boolean DEBUG = false;
	private final String TAG = "MobileCommon/INIFileParser";

	/**
	 * Maps each section name to a Map of key to value; null before any parse and after a failed
	 * one.
	 */
	private Map mParsingData = null;

	/**
	 * Splits at the first '=' into [key, value]. It returns null when the key or the value would
	 * be empty, so "=x" and "x=" are dropped, while "a=b=c" gives ["a", "b=c"].
	 */
	private ArrayList lineParser(String lineString)
	{
		ArrayList strList = new ArrayList();
		strList.clear();
		
		int iEqual = lineString.indexOf("=");
		if(iEqual > 0 && iEqual != (lineString.length()-1))
		{
			strList.add(lineString.substring(0, iEqual));
			strList.add(lineString.substring(iEqual+1));

			return strList;
		}
		
		return null;
	}

	private boolean mainParser(InputStream inStream)
	{
		mParsingData = null;
		// A new map on each call, so a second parse never mixes with the first, even when the
		// stream is null.
		mParsingData = new HashMap();
		mParsingData.clear();
		
		if(inStream == null)
		{
			return false;
		}
		
		InputStreamReader inputReader	= new InputStreamReader(inStream);
		BufferedReader bufReader	= new BufferedReader(inputReader);
		String lineString;

		try
		{
			while((lineString = bufReader.readLine()) != null)
			{
				// A loop rather than an if, so that a header line which ended the previous section
				// is handled here instead of being passed over by the outer readLine.
				while(lineString != null && true == lineString.startsWith("["))
				{
					Map sItem = new HashMap();
					sItem.clear();
					
					// A header such as "[Build]" gives the section name "Build".
					String sCategory = lineString.substring(1, lineString.indexOf("]"));
					
					lineString = bufReader.readLine();
					// A section body ends at a blank line, at the next header or at the end of the
					// stream. A repeated key overwrites its earlier value, and a repeated section
					// name replaces the earlier map.
					while(lineString != null && lineString.trim().length() > 0 && !lineString.startsWith("["))
					{
						ArrayList strList = lineParser(lineString);
						
						if(strList != null)
						{
							for(int idx = 0 ; idx < strList.size() ; idx++)
							{
								// idx is advanced inside the call, so the two-element list is
								// stored as key then value in a single put.
								sItem.put(strList.get(idx++), strList.get(idx));
							}
							strList.clear();
						}
						
						lineString = bufReader.readLine();
						if(lineString == null)
							break;
					}
					
					mParsingData.put(sCategory, sItem);
				}
				
				if(lineString == null)
					break;
				
				// A line such as "<name:value>" is stored as {name: value} under the section
				// "CRC"; a later line of this kind replaces it.
				if(true == lineString.startsWith("<"))
				{
					Map sItem = new HashMap();
					sItem.clear();
					
					String sCategory = lineString.substring(1, lineString.indexOf(":"));
					String sValue 	 = lineString.substring(lineString.indexOf(":") + 1, lineString.indexOf(">"));
					
					sItem.put(sCategory, sValue);
					mParsingData.put("CRC", sItem);
				}
				
			}
			
			// inStream belongs to the caller and is left open
			return true;
		}
		catch (IOException e)
		{
			if(DEBUG) Log.e(TAG, "input read is fail");
		}
		
		return false;
	}
	
	public boolean doParsing(InputStream inStream)
	{
		boolean bStatus;
		bStatus = mainParser(inStream);
		if(bStatus == false)
		{
			// Dropping the map makes getValue return null after a failed parse.
			mParsingData = null;
		}
		
		return bStatus;
	}
	
	public int getFirstKeyMapData(ArrayList enumKey,String sCategory)
	{
		// sCategory must be a parsed section. Its keys are appended to the caller's list in
		// hash-map order, and 0 is returned regardless.
		Iterator firstKeys =  ((Map)mParsingData.get(sCategory)).keySet().iterator();
		while(firstKeys.hasNext())
		{
			enumKey.add(firstKeys.next());
		}
		return 0;
	}
	
	public int getFirstKeySize(String sCategory)
	{
		return ((Map)mParsingData.get(sCategory)).size();
	}
	
	public Map getParsingData()
    {
       return mParsingData;
    }
	
	public String getValue(String sCategory, String sKey)
	{
		if(mParsingData == null)
		{
			return null;
		}
		
		if(mParsingData.get(sCategory) != null)  
			return (String)((Map)mParsingData.get(sCategory)).get(sKey); 
		
		return null;
	}

}
