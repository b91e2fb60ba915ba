/*
 * Binder that carries a CommonService reference, so holders of this binder reach the service
 * object directly.
 */
package app.ipc;

import android.os.Binder;

import com.mivario.clash.service.CommonService;

public final class CommonServiceBinder extends Binder {
    public final CommonService service;

    public CommonServiceBinder(CommonService commonService) {
        this.service = commonService;
    }
}
