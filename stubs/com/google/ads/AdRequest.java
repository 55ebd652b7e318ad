// Stand-in for the ad service's request: the ad service is not rebuilt and sends nothing.
package com.google.ads;

public class AdRequest
{
	public enum ErrorCode
	{
		NO_FILL
	}
}
