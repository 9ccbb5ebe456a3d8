// Stand-in for the DCloud uni-app runtime (not served by any registry here): a feature that answers the runtime's calls.
package io.dcloud.common.DHInterface;

public interface IWaiter {
	Object doForFeature(String action, Object args);
}
