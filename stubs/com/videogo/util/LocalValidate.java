// Stand-in for the camera cloud SDK's local checks: 0 when the value is fit to send, 400001 when it
// is empty, 400002 when it has the wrong form.
package com.videogo.util;

public class LocalValidate {

    public int localValidatDeviceSerial(String serial) {
        if (serial == null || serial.isEmpty()) {
            return 400001;
        }
        return serial.matches("[A-Za-z0-9]+") ? 0 : 400002;
    }

    public int localValidateMobileNumber(String number) {
        if (number == null || number.isEmpty()) {
            return 400001;
        }
        return number.matches("1\\d{10}") ? 0 : 400002;
    }

    public int localValidateSmsCode(String code) {
        if (code == null || code.isEmpty()) {
            return 400001;
        }
        return code.matches("\\d{4,8}") ? 0 : 400002;
    }

    public int localValidateParam(String value) {
        return value == null || value.isEmpty() ? 400001 : 0;
    }
}
