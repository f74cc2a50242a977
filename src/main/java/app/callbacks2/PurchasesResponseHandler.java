/*
 * Receives the billing library's query-purchases response. It forwards the BillingResult and the
 * purchase list, together with the stored Y9 and W9, to Y9.a when kind is 0 and to Y9.b for any
 * other kind.
 */
package app.callbacks2;

import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.PurchasesResponseListener;
import com.inmobi.media.W9;
import com.inmobi.media.Y9;

import java.util.List;

public final class PurchasesResponseHandler
    implements PurchasesResponseListener
{

    public final int kind;
    public final W9 data;
    public final Y9 target;

    public PurchasesResponseHandler(Y9 y9, W9 w9, int i)
    {
        kind = i;
        target = y9;
        data = w9;
    }

    public final void onQueryPurchasesResponse(BillingResult billingresult, List list)
    {
        switch (kind)
        {
        default:
            Y9.b(target, data, billingresult, list);
            return;

        case 0:
            Y9.a(target, data, billingresult, list);
            break;
        }
    }
}
