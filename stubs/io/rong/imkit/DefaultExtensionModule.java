// Replacement for RongCloud IM kit's default chat input extension (io.rong, not served).
package io.rong.imkit;

public class DefaultExtensionModule implements IExtensionModule {
}
