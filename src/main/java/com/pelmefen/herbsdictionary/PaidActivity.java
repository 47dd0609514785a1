/*
 * Shows the purchase screen: a list of full-version features loaded from a string array, a
 * subscribe button and a close icon. Tapping subscribe first checks connectivity with
 * isNetworkAvailable. It then asks the InAppBillingClient created in onCreate to buy a fixed
 * product. The client reports back through onPurchaseCompletedForWords, which records the outcome
 * on the shared MyApplication instance that the search screen reads before opening paid content.
 * The billing client is stopped in onDestroy, so it lasts only as long as this activity.
 */
package com.pelmefen.herbsdictionary;

import android.app.Activity;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.example.util.InAppBillingClient;
import com.example.util.InAppBillingClientListener;
import com.example.util.MyApplication;

import java.util.ArrayList;
import java.util.Arrays;

public class PaidActivity extends AppCompatActivity implements InAppBillingClientListener {

    private MyApplication AppC;
    private InAppBillingClient inAppBillingClient;

    ArrayList<String> listFeature;
    FeatureAdapter featureAdapter;

    ImageView imageClose;
    RecyclerView rvFeature;


    /**
     * Returns true as soon as any network known to the ConnectivityManager is CONNECTED. It
     * returns false when the service or its network list is missing, or when no entry is
     * connected, so an empty list also yields false.
     */
    public static boolean isNetworkAvailable(Activity act) {
        ConnectivityManager ConnMgr = (ConnectivityManager) act.getSystemService(Context.CONNECTIVITY_SERVICE);
        if (ConnMgr == null) return false;

        NetworkInfo[] networkInfo = ConnMgr.getAllNetworkInfo();
        if (networkInfo == null) return false;

        for (NetworkInfo nInfo : networkInfo) {
            if (nInfo.getState() == NetworkInfo.State.CONNECTED)
                return true;
        }
        return false;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_paid);

        AppC = MyApplication.getAppInstance();

        Button btnSubcribe = findViewById(R.id.button);
        imageClose = findViewById(R.id.imageClose);
        rvFeature = findViewById(R.id.rvFeature);

        // The activity is passed both as context and as the listener, so purchase results arrive
        // in onPurchaseCompletedForWords below.
        inAppBillingClient = new InAppBillingClient(this, this);

        listFeature = new ArrayList<String>(Arrays.asList(getResources().getStringArray(R.array.full_version_feature)));

        featureAdapter = new FeatureAdapter(listFeature);

        rvFeature.setAdapter(featureAdapter);

        btnSubcribe.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Without a connection the purchase is not attempted, and only a short toast is
                // shown.
                if (isNetworkAvailable(PaidActivity.this)) {
                    inAppBillingClient.makePurchase("pelmefen.herbsdictionary.in.app.purchase");
                } else {
                    Toast.makeText(PaidActivity.this, PaidActivity.this.getString(R.string.internet_on), Toast.LENGTH_SHORT).show();
                }

            }
        });

        imageClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });


    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        inAppBillingClient.stopBillingClient();
    }

    @Override
    public void onPurchaseCompletedForWords(boolean isPaymentSuccessFullForWords) {
        // On success the flag is set and the screen closes. On failure the flag is written as
        // false, which also clears any earlier true value.
        if (isPaymentSuccessFullForWords) {
            Toast.makeText(PaidActivity.this, "successful purchase", Toast.LENGTH_SHORT).show();
            AppC.setIsPurchased(true);
            finish();
        } else {
            AppC.setIsPurchased(false);
        }
    }


}
