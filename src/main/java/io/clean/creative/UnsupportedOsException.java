/*
 * Checked exception carrying the supported Android API bounds minSdk and maxSdk in its message.
 */
package io.clean.creative;

import app.util2.AnalyticsHelper;

public class
UnsupportedOsException extends Exception
{
	public UnsupportedOsException(int minSdk, int maxSdk)
	{
		super(AnalyticsHelper.concatStrIntStrInt("Current Clean SDK support only Android OS API between ", minSdk, " and ", maxSdk));
	}
}
