/*
 * Calls hidden BluetoothDevice methods through reflection to start bonding and to set a pairing
 * PIN.
 */
package com.jalvera.tcllib;

import android.bluetooth.BluetoothDevice;

import java.lang.reflect.Method;

public class CU{
    public static boolean createBond(@SuppressWarnings("rawtypes") Class btClass, BluetoothDevice device)throws Exception {
        Method createBondMethod = btClass.getMethod("createBond");
        // Unboxes the reflective result; any reflection failure is thrown to the caller.
        return (Boolean) createBondMethod.invoke(device);
    }

    public static boolean setPin(Class<?> btClass, BluetoothDevice btDevice, String str) throws Exception
    {
        try
        {
            // getDeclaredMethod finds only methods declared on btClass itself; any failure,
            // including a missing method, is printed and returned as false.
            Method setPinMethod = btClass.getDeclaredMethod("setPin", new Class[] { byte[].class });
            Boolean returnValue = (Boolean) setPinMethod.invoke(btDevice, new Object[] { str.getBytes() });
            return returnValue.booleanValue();
        }
        catch (Exception e)
        {
            e.printStackTrace();
            return false;
        }
    }
}
