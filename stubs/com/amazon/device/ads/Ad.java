// Stand-in for Amazon Mobile Ads: an ad that reports to a listener.
package com.amazon.device.ads;

public interface Ad {
}
