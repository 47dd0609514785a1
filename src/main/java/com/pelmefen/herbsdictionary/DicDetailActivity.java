package com.pelmefen.herbsdictionary;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.example.util.MyApplication;
import com.example.util.PaidUtil;

/**
 * Shows one word and its meaning, with its favourite star. Opened from the search screen, to
 * which it returns "pos" and "dic", or from the word-of-the-day notification.
 */
public class DicDetailActivity extends AppCompatActivity {
    DatabaseHelper databaseHelper;
    MyApplication MyApp;

    DicEntity dic;
    int pos;
    boolean isFromNotification;

    ImageView ivFav;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_dic_detail);

        MyApp = MyApplication.getAppInstance();
        databaseHelper = new DatabaseHelper(getApplicationContext());

        dic = (DicEntity) getIntent().getSerializableExtra("dic");
        pos = getIntent().getIntExtra("pos", -1);
        isFromNotification = getIntent().getBooleanExtra("isFromNotification", false);

        // A paid word stays locked while unpaid, also when the notification opens it.
        if (PaidUtil.isWordIsPaid(dic.getId()) && !MyApp.isPurchased()) {
            finish();
            goPaidActivity();
            return;
        }

        TextView tvWord = findViewById(R.id.tvWord);
        TextView tvMean = findViewById(R.id.tvMean);
        ivFav = findViewById(R.id.ivFav);

        tvWord.setText(dic.getWord());
        tvMean.setText(dic.getMean());
        showFav();

        ivFav.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The same rule as the search screen: favourites are a paid feature.
                if (PaidUtil.IS_FAVOURITE && !MyApp.isPurchased()) {
                    goPaidActivity();
                } else {
                    dic.setFav(dic.getFav() == 1 ? 0 : 1);
                    databaseHelper.addFav(dic);
                    showFav();
                }
            }
        });
    }

    private void showFav() {
        ivFav.setImageResource(dic.getFav() == 1 ? R.drawable.ic_star_selected : R.drawable.ic_star_unselected);
    }

    private void goPaidActivity() {
        Intent intent = new Intent(DicDetailActivity.this, PaidActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(intent);
    }

    @Override
    public void finish() {
        if (isFromNotification) {
            // No screen lies behind the notification's: leaving opens the start screen.
            startActivity(new Intent(this, SearchActivity.class));
        } else {
            setResult(RESULT_OK, new Intent().putExtra("pos", pos).putExtra("dic", dic));
        }
        super.finish();
    }
}
