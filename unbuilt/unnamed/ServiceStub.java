/*
 * Binder proxy for HsdpServiceInterface that hands the binder and interface descriptor to the zza
 * base class.
 */
package unnamed;

import android.os.IBinder;

import com.google.android.gms.internal.playcore_hsdp.zza;

public final class ServiceStub
extends zza
implements HsdpServiceInterface {
    public ServiceStub(IBinder iBinder, String descriptor) {
        super(iBinder, descriptor);
    }
}
