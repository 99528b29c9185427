package com.ValvoTix.lr.Actvity;

import io.rong.imkit.DefaultExtensionModule;

/**
 * The chat input's extension module, put in place of RongCloud's default one.
 */
public class MyExtensionModule extends DefaultExtensionModule {
}
