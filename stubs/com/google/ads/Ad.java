// Stand-in for the ad service's Ad type: the ad service is not rebuilt, no ad is ever served.
package com.google.ads;

public interface Ad
{
}
