/*
 * Builds the VIP plans screen and starts purchases from it. onCreate reads the tracking position
 * from the launching intent, wires one buy button per plan and asks RestorePresenter to load the
 * plans. The presenter then calls back through the RestoreView methods, which fill in the price,
 * description, discount and statement views. Each buy click builds a fresh VipPurchaseHandler that
 * carries the tracking position and starts the purchase. The static launch helpers set the
 * position extra that onCreate reads, so the screen should be opened through them.
 */
package com.syledor.tapatalkpro.activity.vip.view;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.Spanned;
import android.text.method.LinkMovementMethod;
import android.view.View;
import android.widget.TextView;

import com.boiseriders.R;
import com.melvodex.iap.SkuId;

import app.base.BaseActivity;
import app.constants.UserSession;
import app.vip.purchase.VipPurchaseHandler;
import app.vip.restore.presenter.RestoreView;
import app.vip.restore.ui.RestorePresenter;

/**
 * VIP plans screen: monthly, yearly and lifetime plans with their store prices, the subscription
 * statement (with the restore link) and a buy button per plan. Buying goes through
 * VipPurchaseHandler, which signs in guests first and validates any purchase with the backend.
 */
public class VipPurchaseActivity extends BaseActivity implements RestoreView {
    /**
     * Written by both launch methods and read in onCreate; if the key is renamed in only one of
     * those places, trackingPosition ends up null.
     */
    public static final String EXTRA_POSITION = "tracking_position";

    /**
     * Created in onCreate and kept for the life of the activity; it reports back through the show
     * methods below.
     */
    public RestorePresenter presenter;
    /**
     * Replaced on every buy click, so it only ever refers to the latest purchase attempt.
     */
    public VipPurchaseHandler purchaseHandler;
    /**
     * Null when the activity was started without the extra; it is copied into every purchase
     * request.
     */
    public String trackingPosition;

    public static void launch(Activity activity, String position) {
        Intent intent = new Intent(activity, VipPurchaseActivity.class);
        intent.putExtra(EXTRA_POSITION, position);
        activity.startActivity(intent);
    }

    /**
     * Same as launch.
     */
    public static void start(Activity activity, String position) {
        launch(activity, position);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must come before the findViewById calls below; without the layout those calls find no
        // views.
        setContentView(R.layout.activity_vip_purchase);
        setTitle(R.string.vip_purchase_title);
        trackingPosition = getIntent().getStringExtra(EXTRA_POSITION);
        // Lighthouse users are offered their own monthly SKU, the same one the statement quotes.
        final SkuId monthly = UserSession.getInstance().isLighthouse() ? SkuId.MONTHLY_VIP_FOR_LIGHTHOUSE : SkuId.MONTHLY_VIP_99_CENTS;
        // The lambda captures the SKU chosen once above. If the Lighthouse status changes while
        // the screen is open, the monthly button keeps the SKU it was given.
        findViewById(R.id.vip_monthly_buy).setOnClickListener(v -> buy(monthly));
        findViewById(R.id.vip_yearly_buy).setOnClickListener(v -> buy(SkuId.YEARLY_VIP_10_DOLLAR));
        findViewById(R.id.vip_lifetime_buy).setOnClickListener(v -> buy(SkuId.LIFETIME_VIP_30_DOLLAR));
        // Created only after the layout and buttons exist, because its callbacks write into these
        // views.
        presenter = new RestorePresenter(this);
        presenter.loadRestoreOptions();
    }

    /**
     * Each call builds a new request from this activity and the SKU and adds the tracking position
     * before build. It then replaces the stored handler and starts its flow.
     */
    public void buy(SkuId skuId) {
        VipPurchaseHandler.PurchaseRequest request = VipPurchaseHandler.builder(this, skuId);
        request.trackingPosition = trackingPosition;
        purchaseHandler = request.build();
        purchaseHandler.startPurchase();
    }

    @Override
    public BaseActivity getHostContext() {
        return this;
    }

    @Override
    public void showAvatar(String url) {
        ((TextView) findViewById(R.id.vip_user_name)).setText(UserSession.getInstance().getUsername());
    }

    /**
     * The movement method is set together with the text so that the link spans in the statement
     * respond to taps.
     */
    @Override
    public void showStatement(Spanned spannable, LinkMovementMethod method) {
        TextView statement = findViewById(R.id.vip_statement);
        statement.setText(spannable);
        statement.setMovementMethod(method);
    }

    @Override
    public void showMonthlyPlan(String price, String description) {
        showPlan(R.id.vip_monthly_price, R.id.vip_monthly_des, price, description);
    }

    @Override
    public void showYearlyPlan(String price, String description) {
        showPlan(R.id.vip_yearly_price, R.id.vip_yearly_des, price, description);
    }

    @Override
    public void showLifetimePlan(String price, String description) {
        showPlan(R.id.vip_lifetime_price, R.id.vip_lifetime_des, price, description);
    }

    /**
     * Only this call makes the discount line visible; without it the view keeps whatever
     * visibility the layout gives it.
     */
    @Override
    public void showYearlyDiscount(String text) {
        TextView discount = findViewById(R.id.vip_yearly_discount);
        discount.setText(text);
        discount.setVisibility(View.VISIBLE);
    }

    /**
     * Fills in one plan's price and description; the three plan callbacks differ only in the view
     * ids they pass.
     */
    private void showPlan(int priceId, int descriptionId, String price, String description) {
        ((TextView) findViewById(priceId)).setText(price);
        ((TextView) findViewById(descriptionId)).setText(description);
    }
}
