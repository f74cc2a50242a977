/*
 * Adapts a zzef to the zzil interface: every overridden method passes its arguments unchanged to
 * one zzef method and returns that method's result, with no state beyond the delegate. The zzil
 * method names do not match the zzef ones, so each pairing is fixed by the body shown; for
 * example, zzp goes to zzv and zzh goes to zzm.
 */
package app.analytics;

import android.os.Bundle;

import com.google.android.gms.internal.measurement.zzef;
import com.google.android.gms.measurement.internal.zzhf;
import com.google.android.gms.measurement.internal.zzhg;
import com.google.android.gms.measurement.internal.zzil;

import java.util.List;
import java.util.Map;

/**
 * Forwards every {@link zzil} call to the wrapped {@link zzef}.
 */
public final class AppMeasurementBridge implements zzil {

    /**
     * Set once in the constructor; with a null delegate each forwarded call throws
     * NullPointerException.
     */
    public final zzef delegate;

    public AppMeasurementBridge(zzef delegate) {
        this.delegate = delegate;
    }

    @Override
    public final void zzp(String str) {
        delegate.zzv(str);
    }

    @Override
    public final void zzq(String str, String str2, Bundle bundle) {
        delegate.zzw(str, str2, bundle);
    }

    @Override
    public final void zzt(String str, String str2, Bundle bundle, long j) {
        delegate.zzA(str, str2, bundle, j);
    }

    @Override
    public final void zzs(String str, String str2, Bundle bundle) {
      delegate.zzz(str, str2, bundle);
    }

    @Override
    public final void zzr(String str) {
      delegate.zzx(str);
    }

    @Override
    public final List zzm(String str, String str2) {
        return delegate.zzq(str, str2);
    }

    /**
     * The boolean flag goes to zzr unchanged, as its third argument.
     */
    @Override
    public final Map zzo(String str, String str2, boolean z) {
       return delegate.zzr(str, str2, z);
    }

    @Override
    public final void zzv(Bundle bundle) {
      delegate.zzE(bundle);
    }

    @Override
    public final void zzu(zzhg listener) {
        delegate.zzC(listener);
    }

    @Override
    public final void zzw(zzhf listener) {
        delegate.zzK(listener);
    }

    @Override
    public final void zzx(zzhg zzhg) {
        delegate.zzP(zzhg);
    }

    @Override
    public final int zza(String str) {
        return delegate.zza(str);
    }

    @Override
    public final long zzb() {
        return delegate.zzb();
    }

    @Override
    public final String zzh() {
        return delegate.zzm();
    }

    @Override
    public final String zzi() {
        return delegate.zzn();
    }

    @Override
    public final String zzj() {
        return delegate.zzo();
    }

    @Override
    public final String zzk() {
        return delegate.zzp();
    }

    /**
     * The int is passed through as is, and the returned Object comes straight from zzi with no
     * cast or check.
     */
    @Override
    public final Object zzg(int i) {
       return delegate.zzi(i);
    }
}
