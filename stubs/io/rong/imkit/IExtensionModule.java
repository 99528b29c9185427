// Replacement for RongCloud IM kit's chat input extension (io.rong, not served).
package io.rong.imkit;

public interface IExtensionModule {
}
