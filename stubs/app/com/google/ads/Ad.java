// Stand-in for the ad network SDK's Ad type: there is no ad network here, no ad is ever shown.
package com.google.ads;

public interface Ad {
}
