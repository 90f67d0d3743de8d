/*
 * Singleton front for balance and withdrawal calls to ApiHelper, always on behalf of the user
 * UserService currently holds; only the last loaded withdrawal log is cached.
 */
package com.nordavan.data;

import android.content.Context;

import com.nordavan.model.OutItem;
import com.nordavan.model.PaymentMode;

import java.util.List;

public class PaymentService {
    private static PaymentService paymentService;
    private List<OutItem> outItems;
    private Context context;
    private UserService userService;
    private ApiHelper apiHelper;

    private PaymentService(Context context) {
        this.context = context;
        this.apiHelper = ApiHelper.get();
        this.userService = UserService.get(context);
    }

    public static PaymentService get(Context context) {
        if (paymentService == null) {
            // Keeps the application context so the shared instance does not hold on to the calling
            // Activity.
            paymentService = new PaymentService(context.getApplicationContext());
        }

        return paymentService;
    }

    // Loads user balance from API
    public float getBalance() throws ApiException {
        return apiHelper.getBalance(userService.getUser());
    }

    /**
     * Returns null until loadOutItems first succeeds; a failed load throws before assignment and
     * leaves the previous list.
     */
    public List<OutItem> getOutItems() {
        return outItems;
    }

    // Loads withdraw operations from API
    public List<OutItem> loadOutItems() throws ApiException {
        outItems = apiHelper.getOutLog(userService.getUser());
        return outItems;
    }

    public boolean outMoney(PaymentMode paymentMode) throws ApiException {
        return apiHelper.outMoney(userService.getUser(), paymentMode);
    }
}
