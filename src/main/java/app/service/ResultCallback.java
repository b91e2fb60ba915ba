/*
 * One-argument function chosen by type. Type 0 asks the stored IRemoteInterface to stop, passing
 * the given result callback. Any other type resumes the stored lc.h_2 continuation with the shared
 * unit value, whatever Throwable is passed.
 */
package app.service;

public final class ResultCallback implements ac.l_2 {
    public final Object target;
    public final int type;

    public ResultCallback(Object target, int type) {
        this.type = type;
        this.target = target;
    }

    @Override
    public final Object i(Object obj) {
        switch (this.type) {
            case 0:
                f4.IResultInterface callback = (f4.IResultInterface) obj;
                callback.getClass();
                ((f4.IRemoteInterface) this.target).stop(callback);
                return ob.m_2.a;
            default:
                Throwable cause = (Throwable) obj;
                ((lc.h_2) this.target).resumeWith(ob.m_2.a);
                return ob.m_2.a;
        }
    }
}
