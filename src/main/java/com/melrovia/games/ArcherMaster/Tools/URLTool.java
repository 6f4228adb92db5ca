/*
 * Opens the given address by starting an ACTION_VIEW intent from the activity, leaving the choice
 * of handler to the system.
 */
package com.melrovia.games.ArcherMaster.Tools;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

public class URLTool 
{
	public static void LaunchURL(Activity _activity, String _url)
	{
		Intent myIntent = new Intent(Intent.ACTION_VIEW, 
				Uri.parse(_url));
		_activity.startActivity(myIntent);        
	}
}
