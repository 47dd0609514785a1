/*
 * Runs the dictionary search screen. The query text, the radio group's search type and the dicType
 * extra go through makeSearch to the searchDicData task, which queries DatabaseHelper off the UI
 * thread and refills the shared dicEntities list shown by one DicSearchAdapter. Tapping a row
 * opens DicDetailActivity, unless PaidUtil marks the word as paid and MyApplication reports no
 * purchase, in which case PaidActivity opens instead. onActivityResult copies the favourite flag
 * back from the detail screen by list position, and it also fills the query from a voice
 * recognition result.
 */
package com.pelmefen.herbsdictionary;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.speech.RecognizerIntent;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;

import com.example.util.MyApplication;
import com.example.util.PaidUtil;

import java.util.ArrayList;

public class SearchActivity extends AppCompatActivity {
    LoadMoreListView lv;

    DatabaseHelper databaseHelper;
    SoundPlayer soundPlayer;

    EditText edSearch;
    /**
     * Shared with the adapter and cleared and refilled in place, so positions from row clicks and
     * from the detail result index into the current results.
     */
    ArrayList<DicEntity> dicEntities;

    RadioGroup rgSearch;
    RadioButton rdWordOnly, rdWordContent, rdContentOnly;
    CheckBox chkDicType;
    ImageView ivBack, ivSearch, ivClear, ivSpeak;
    TextView tvNoWordFound;

    MyApplication MyApp;

    ProgressDialog progress;
    /**
     * Serves both as the speech request code and as the recognizer's maximum result count, so
     * recognition asks for one result.
     */
    int REQUEST_CODE = 1;
    DicSearchAdapter adapter;

    /**
     * Read from the launching intent's "dicType" extra, with 0 as the default, and passed
     * unchanged to every makeSearch call.
     */
    private int dicType = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        MyApp = MyApplication.getAppInstance();

        setContentView(MyApp.getNight() ? R.layout.activity_search_n : R.layout.activity_search);

        if (MyApp.getKeep())
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

        databaseHelper = new DatabaseHelper(getApplicationContext());
        soundPlayer = new SoundPlayer(getApplicationContext());

        tvNoWordFound = findViewById(R.id.tvNoWord);
        ivBack = findViewById(R.id.search_page_back_btn);
        ivClear = findViewById(R.id.search_cancel_btn);
        ivSpeak = findViewById(R.id.search_speak);
        ivSearch = findViewById(R.id.ivSearch);
        edSearch = findViewById(R.id.search_page_search_text);

        rgSearch = findViewById(R.id.radioGroup);
        rdWordOnly = findViewById(R.id.rdWordOnly);
        rdWordContent = findViewById(R.id.rdWordContentOnly);
        rdContentOnly = findViewById(R.id.rdContentOnly);

        chkDicType = findViewById(R.id.dicType);

        lv = findViewById(R.id.lv_wordList);

        dicEntities = new ArrayList<>();
        progress = new ProgressDialog(this);

        dicType = getIntent().getIntExtra("dicType", 0);

        chkDicType.setText(getResources().getString(R.string.single_dictionary_name));
        // The checkbox is forced on and disabled, so makeSearch keeps a nonzero dicType instead of
        // falling back to 0.
        chkDicType.setChecked(true);
        chkDicType.setEnabled(false);

        chkDicType.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int checkedId = rgSearch.getCheckedRadioButtonId();
                // The checked button's index among the group's children is the search type. With
                // nothing checked the id is -1, findViewById returns null, and indexOfChild gives
                // -1, which makes makeSearch do nothing.
                int searchType = rgSearch.indexOfChild(findViewById(checkedId));
                makeSearch(dicType, searchType);
            }
        });

        // The voice button is shown only when the resource text is "true", ignoring case; any
        // other text hides it.
        boolean isSpeakWant = Boolean.parseBoolean(getResources().getString(R.string.is_voice_search_want_display));
        ivSpeak.setVisibility(isSpeakWant ? View.VISIBLE : View.GONE);

        ivBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        ivClear.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                edSearch.setText("");
            }
        });

        ivSpeak.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(RecognizerIntent.ACTION_RECOGNIZE_SPEECH);
                intent.putExtra(RecognizerIntent.EXTRA_LANGUAGE_MODEL,
                        RecognizerIntent.LANGUAGE_MODEL_FREE_FORM);
                intent.putExtra(RecognizerIntent.EXTRA_MAX_RESULTS, REQUEST_CODE);
                startActivityForResult(intent, REQUEST_CODE);
            }
        });

        edSearch.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Masking with IME_MASK_ACTION isolates the action id, so only the Done key
                // searches. Returning false leaves the event unconsumed, so the editor's default
                // handling still runs.
                if ((actionId & EditorInfo.IME_MASK_ACTION) == EditorInfo.IME_ACTION_DONE) {
                    int checkedId = rgSearch.getCheckedRadioButtonId();
                    int searchType = rgSearch.indexOfChild(findViewById(checkedId));
                    makeSearch(dicType, searchType);
                }
                return false;
            }
        });

        ivSearch.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int checkedId = rgSearch.getCheckedRadioButtonId();
                int searchType = rgSearch.indexOfChild(findViewById(checkedId));
                makeSearch(dicType, searchType);
            }
        });

        rgSearch.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup radioGroup, int checkedId) {
                // Changing the search type reruns the search at once with the current text; an
                // empty field gets makeSearch's toast.
                int searchType = rgSearch.indexOfChild(findViewById(checkedId));
                makeSearch(dicType, searchType);
            }
        });

        lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                DicEntity _dic = dicEntities.get(position);
                // The purchase flag is read on each click, so a purchase made in PaidActivity
                // counts on the next tap. Without it, PaidActivity opens instead of the detail
                // screen.
                if (PaidUtil.isWordIsPaid(_dic.getId())) {
                    if (MyApp.isPurchased()) {
                        nextActivity(_dic, position);
                    } else {
                        Intent intent = new Intent(SearchActivity.this, PaidActivity.class);
                        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        startActivity(intent);
                    }
                } else {
                    nextActivity(_dic, position);
                }
            }
        });
    }

    /**
     * Records the entry in history before opening the detail screen. The row position goes along,
     * and request code 1001 brings the result back to onActivityResult, which uses "pos" to update
     * the same row.
     */
    private void nextActivity(DicEntity dic, int pos) {
        databaseHelper.addHistory(dic);
        Intent go = new Intent(getApplicationContext(), DicDetailActivity.class);
        go.putExtra("dic", dic);
        go.putExtra("pos", pos);
        startActivityForResult(go, 1001);
    }

    /**
     * Flips the favourite flag, with 1 becoming 0 and any other value becoming 1, then saves it
     * through addFav and redraws the list. It is reached only from the adapter's favourite
     * callback, so adapter is already set.
     */
    private void goFavourite(DicEntity _dic) {
        if (_dic.getFav() == 1) {
            _dic.setFav(0);
        } else {
            _dic.setFav(1);
        }
        databaseHelper.addFav(_dic);
        adapter.notifyDataSetChanged();
    }

    /**
     * If PaidActivity is already in the task, CLEAR_TOP closes the activities above it.
     */
    private void goPaidActivity() {
        Intent intent = new Intent(SearchActivity.this, PaidActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(intent);
    }

    /**
     * When fav is true, changing favourites needs a purchase and otherwise opens PaidActivity;
     * when false, toggling always goes ahead.
     */
    private void isCheckFavourite(boolean fav, DicEntity _dic) {
        if (fav) {
            // favourites are a paid feature
            if (MyApp.isPurchased()) {
                goFavourite(_dic);
            } else {
                goPaidActivity();
            }
        } else {
            goFavourite(_dic);
        }
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // This block does not check the request code. It acts on any OK result whose "pos" extra
        // is present and not -1, copying the returned entity's favourite flag into the row at that
        // position.
        if (resultCode == Activity.RESULT_OK) {
            int pos = data.getIntExtra("pos", -1);
            DicEntity dic = (DicEntity) data.getSerializableExtra("dic");
            if (pos != -1) {
                dicEntities.get(pos).setFav(dic.getFav());
                adapter.notifyDataSetChanged();
            }
        }

        // The first speech suggestion fills the search box with the cursor at its end. No search
        // runs until the user submits.
        if (resultCode == RESULT_OK && requestCode == REQUEST_CODE) {
            ArrayList<String> suggestedWords = data.getStringArrayListExtra(RecognizerIntent.EXTRA_RESULTS);
            if (suggestedWords.size() > 0) {
                String word = suggestedWords.get(0);
                edSearch.setText(word);
                edSearch.setSelection(word.length());

            }
        }
    }

    private void makeSearch(int dicType, int searchType) {
        String sSearch = edSearch.getText().toString();
        // Example: dicType 2 with the checkbox checked keeps _type 2, while an unchecked box or
        // dicType 0 gives 0. An empty query shows a toast, and searchType -1 returns silently.
        int _type = dicType;
        if (!sSearch.isEmpty()) {
            if (searchType != -1) {
                if (dicType == 0) {
                    _type = 0;
                } else {
                    if (!chkDicType.isChecked()) {
                        _type = 0;
                    }
                }
                new searchDicData(_type, sSearch, searchType).execute();
            }

        } else {
            Toast.makeText(SearchActivity.this, getString(R.string.search_enter), Toast.LENGTH_SHORT).show();
        }
    }

    @SuppressLint("StaticFieldLeak")
    private class searchDicData extends AsyncTask<Object, Object, Object> {
        private final int type;
        private final String sSearch;
        private final int searchType;

        public searchDicData(int type, String sSearch, int searchType) {
            this.type = type;
            this.searchType = searchType;
            this.sSearch = sSearch;
        }

        @Override
        protected Object doInBackground(Object... objects) {
            return databaseHelper.getSearch(type, sSearch, searchType);
        }

        @Override
        @SuppressWarnings("unchecked")
        protected void onPostExecute(Object o) {
            dismissProgress();
            // The shared list is cleared and refilled in place on the UI thread, not replaced. The
            // adapter built on dicEntities therefore sees the new rows, and later searches only
            // need updateAdapter.
            dicEntities.clear();
            dicEntities.addAll((ArrayList<DicEntity>) o);
            // The adapter is built only by the first search that returns rows, so while searches
            // come back empty it stays null and creation is retried. Later searches pass the new
            // query and search type to updateAdapter.
            if (adapter == null) {
                if (dicEntities.size() > 0) {
                    tvNoWordFound.setVisibility(View.GONE);
                    lv.setVisibility(View.VISIBLE);
                    adapter = new DicSearchAdapter(dicEntities, SearchActivity.this, sSearch, searchType);
                    lv.setAdapter(adapter);

                    adapter.setOnClickDic(new DicSearchAdapter.OnClickDic() {
                        @Override
                        public void OnClickFav(DicEntity dic) {
                            // PaidUtil.IS_FAVOURITE decides whether this favourite click must pass
                            // the purchase check.
                            isCheckFavourite(PaidUtil.IS_FAVOURITE, dic);
                        }

                        @Override
                        public void OnClickPlay(DicEntity dic) {
                            // Entries with an empty sound string are skipped, so nothing plays for
                            // them.
                            if (!dic.getSound().equals(""))
                                soundPlayer.playSound(dic.getSound());
                        }
                    });
                } else {
                    tvNoWordFound.setVisibility(View.VISIBLE);
                    lv.setVisibility(View.GONE);
                }
            } else {
                if (dicEntities.size() > 0) {
                    tvNoWordFound.setVisibility(View.GONE);
                    lv.setVisibility(View.VISIBLE);
                    adapter.updateAdapter(sSearch, searchType);
                } else {
                    tvNoWordFound.setVisibility(View.VISIBLE);
                    lv.setVisibility(View.GONE);
                }
            }
            // The list is signalled after every search, whether or not rows were found.
            lv.onLoadMoreComplete();
            super.onPostExecute(o);
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            showProgress();
        }
    }

    /**
     * The dialog is indeterminate and cannot be cancelled, so the user waits until onPostExecute
     * calls dismissProgress.
     */
    private void showProgress() {
        progress.setMessage("loading...");
        progress.setIndeterminate(true);
        progress.setCancelable(false);
        progress.show();
    }

    private void dismissProgress() {
        if (progress != null && progress.isShowing())
            progress.dismiss();
    }
}
