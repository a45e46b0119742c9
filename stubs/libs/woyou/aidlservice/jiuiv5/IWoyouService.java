// Stand-in for the Sunmi printer service: no device is reached; jobs are kept in IWoyouService.SENT.
package woyou.aidlservice.jiuiv5;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.RemoteException;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Stand-in for the Sunmi built-in printer service: no device is reached. The in-process service from
 * Stub.asInterface keeps every raw ESC/POS job it is sent in {@link #SENT} so a test can read the receipt.
 */
public interface IWoyouService extends IInterface {
    List<byte[]> SENT = Collections.synchronizedList(new ArrayList<byte[]>());

    /** Sends raw ESC/POS bytes to the printer. */
    void sendRAWData(byte[] data, ICallback callback) throws RemoteException;

    abstract class Stub extends Binder implements IWoyouService {
        /** The service behind a binder: the local one, or the recording stand-in. */
        public static IWoyouService asInterface(IBinder obj) {
            if (obj instanceof IWoyouService) return (IWoyouService) obj;
            return new Stub() {
                @Override
                public void sendRAWData(byte[] data, ICallback callback) throws RemoteException {
                    if (data != null) SENT.add(data.clone());
                    if (callback != null) callback.onRunResult(data != null);
                }
            };
        }

        @Override
        public IBinder asBinder() {
            return this;
        }
    }
}
