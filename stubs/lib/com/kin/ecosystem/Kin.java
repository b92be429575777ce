// Stand-in for the Kin ecosystem SDK (com.kin.ecosystem, not on the registry): its entry point.
// No Kin service or wallet can be reached here: initialize() only records the context, login
// fails through its callback, and every call that needs a logged-in wallet throws
// ClientException. Observers and native offers are kept, so adding and removing them works.
package com.kin.ecosystem;

import android.app.Activity;
import android.content.Context;

import com.kin.ecosystem.common.KinCallback;
import com.kin.ecosystem.common.KinTheme;
import com.kin.ecosystem.common.NativeOfferClickEvent;
import com.kin.ecosystem.common.Observer;
import com.kin.ecosystem.common.exception.ClientException;
import com.kin.ecosystem.common.model.Balance;
import com.kin.ecosystem.common.model.NativeOffer;
import com.kin.ecosystem.common.model.OrderConfirmation;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public final class Kin {
    private static Context appContext;
    private static KinTheme theme = KinTheme.LIGHT;
    private static final List<Observer<Balance>> balanceObservers = new ArrayList<>();
    private static final List<Observer<NativeOfferClickEvent>> offerObservers = new ArrayList<>();
    private static final Map<String, NativeOffer> offers = new LinkedHashMap<>();

    private Kin() {
    }

    public static synchronized void initialize(Context context, KinTheme kinTheme) {
        appContext = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        theme = kinTheme;
    }

    public static void login(String jwt, KinCallback<Void> callback) {
        checkStarted();
        if (callback != null) {
            callback.onFailure(unavailable());
        }
    }

    public static synchronized void logout() {
        checkStarted();
    }

    public static Balance getCachedBalance() {
        throw notLoggedIn();
    }

    public static void getBalance(KinCallback<Balance> callback) {
        if (callback != null) {
            callback.onFailure(notLoggedIn());
        }
    }

    public static String getPublicAddress() {
        throw notLoggedIn();
    }

    public static void requestPayment(String offerJwt, KinCallback<OrderConfirmation> callback) {
        throw notLoggedIn();
    }

    public static void payToUser(String offerJwt, KinCallback<OrderConfirmation> callback) {
        throw notLoggedIn();
    }

    public static void launchEcosystem(Activity activity, int experience) {
        throw notLoggedIn();
    }

    /**
     * Observers are only held; none is ever called here, since no balance change or offer click is
     * ever produced.
     */
    public static synchronized void addBalanceObserver(Observer<Balance> observer) {
        balanceObservers.add(observer);
    }

    public static synchronized void removeBalanceObserver(Observer<Balance> observer) {
        balanceObservers.remove(observer);
    }

    public static synchronized void addNativeOfferClickedObserver(Observer<NativeOfferClickEvent> observer) {
        offerObservers.add(observer);
    }

    public static synchronized void removeNativeOfferClickedObserver(Observer<NativeOfferClickEvent> observer) {
        offerObservers.remove(observer);
    }

    /**
     * dismissOnTap is ignored here, while the real SDK uses it to close the marketplace when the
     * offer is tapped; an offer whose id is already held replaces the old one and gives false.
     */
    public static synchronized boolean addNativeOffer(NativeOffer offer, boolean dismissOnTap) {
        return offers.put(offer.getId(), offer) == null;
    }

    public static synchronized boolean removeNativeOffer(NativeOffer offer) {
        return offers.remove(offer.getId()) != null;
    }

    private static synchronized void checkStarted() {
        if (appContext == null) {
            throw new ClientException(ClientException.SDK_NOT_STARTED, "Kin.initialize() was not called", null);
        }
    }

    private static ClientException notLoggedIn() {
        return new ClientException(ClientException.ACCOUNT_NOT_LOGGED_IN, "No Kin account is logged in", null);
    }

    private static ClientException unavailable() {
        return new ClientException(ClientException.SERVICE_UNAVAILABLE, "The Kin service is not available", null);
    }
}
