// Stand-in for the oximeter maker's SDK driver type (com.creative, not served; a device driver):
// the screens hold a field of this type and never call it.
package com.creative.FingerOximeter;

public class FingerOximeter {
}
