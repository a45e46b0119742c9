// Stand-in for the Sunmi printer service: no device is reached; jobs are kept in IWoyouService.SENT.
package woyou.aidlservice.jiuiv5;

import android.os.RemoteException;

/** Result of a Sunmi print call. */
public interface ICallback {
    void onRunResult(boolean isSuccess) throws RemoteException;

    void onReturnString(String result) throws RemoteException;

    void onRaiseException(int code, String msg) throws RemoteException;
}
