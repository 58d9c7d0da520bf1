/*
 * Calls the BluetoothDevice methods setPairingConfirmation and setPin through reflection, looking
 * each up as declared on the given class and invoking it on the given device.
 */
package app.device;

import android.bluetooth.BluetoothDevice;
import android.util.Log;

import java.lang.reflect.Method;

public class BluetoothReflectUtils {

    /**
     * Any failure, such as a missing method or an exception inside the call, is rethrown unchanged
     * through sneakyThrow.
     */
    public static void confirmPairing(Class<?> cls, BluetoothDevice device, boolean isConfirm) {
        try {
            Method m = cls.getDeclaredMethod("setPairingConfirmation", boolean.class);
            m.invoke(device, isConfirm);
        } catch (Throwable e) {
            throw sneakyThrow(e);
        }
    }

    public static boolean applyPin(Class<? extends BluetoothDevice> cls, BluetoothDevice device, String pinint) {
        try {
            Method setPinMethod = cls.getDeclaredMethod("setPin", byte[].class);
            // The cast to Object passes the byte array as one argument rather than spreading it as
            // varargs.
            Boolean returnValue = (Boolean) setPinMethod.invoke(device, (Object) pinint.getBytes());
            Log.e("returnValue", "" + returnValue);
        } catch (SecurityException securityE) {
            securityE.printStackTrace();
        } catch (IllegalArgumentException illegalE) {
            illegalE.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Returns true whenever it returns, even if the lookup or the call failed, because
        // exceptions are only printed.
        return true;
    }

    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }

}
