/*
 * Runnable that calls the plugin's a(), builds a JavaScript string for the callbackId from the
 * PluginResult, and passes that string to the activity's b.
 */
package com.renvovia.api;

import org.json.JSONArray;

final class d implements Runnable
{
	private c f;
	private b a;
	private String b;
	private JSONArray c;
	private String d;
	private PhonegapActivity e_2;

	d(c owner, b plugin, String service,
			JSONArray args, String callbackId, PhonegapActivity activity)
	{

		this.f = owner;
		this.a = plugin;
		this.b = service;
		this.c = args;
		this.d = callbackId;
		this.e_2 = activity;
	}

	@Override
	public final void run()
	{

		try
		{

			PluginResult pr = this.a.a();
			int status = pr.a();
			// A status of 0 with keepCallback set returns here, and nothing is sent.
			if (status == 0 && pr.getKeepCallback())
			{
				return;
			}
			if (status == 1 || status == 0)
			{
				// Example: callbackId "7" with pr.b() returning "{}" sends
				// PhoneGap.callbackSuccess('7',{});.
				e_2
						.b(new StringBuffer(
								"").append("PhoneGap.callbackSuccess('")
								.append(d).append("',")
								.append(pr.b()).append(");")
								.toString());
			}
			else
			{
				e_2.b(pr
						.a(d));

			}
		}
		catch (Exception ex)
		{
			// An exception thrown in the try block becomes a new PluginResult, and its string for
			// the callbackId is sent.
			PluginResult pr = new PluginResult(
					e.e);
			e_2.b(pr.a(d));
		}

	}
}
